// Stands for the effect engine's face model (a TensorFlow model, not served) of the effect [name]:
// it keeps its name; the aging filters (see GpuFilter) do the drawing.
package engine.effect.core.model.age

class EffectModel(val name: String)
