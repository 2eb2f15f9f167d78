// Stand-in for the maker's ad mediation SDK: a module's load cache and its wrapper. The stand-in's
// module keeps its last ad itself, so these only hold each other.
package adsdk.core.loader

class ModuleCache

class ModuleWrapper(val cache: ModuleCache)
