// Stand-in for the maker's ad mediation SDK: another name of the module configurator.
package common.sdk.ad.core.listener

typealias TaskConfigurer = base.sdk.ad.module.listener.TaskConfigurator
