package app.model.age

/**
 * The aging result page's data source. The page's view model only creates it; the results
 * themselves come from app.effects.tool.AgeEffectTool.
 */
class ResultRepository
