// Stand-in for the maker's ad mediation SDK: the configurator that fills in a module's configuration.
package core.ads.manager.task.callback

typealias AdConfigurator = base.sdk.ad.module.listener.TaskConfigurator
