/*
 * Pairs the view-model forms of core and environment configuration together.
 */
package es.dratetor.tiivii.core.modules.config

data class CoreBuild(
    val coreConfig: ConfigModel.ViewModel.CoreConfig,
    val envConfig: ConfigModel.ViewModel.EnvConfig
)
