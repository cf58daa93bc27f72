/*
 * Contract exposing the core and environment configuration models to callers.
 */
package es.dratetor.tiivii.core.modules.config

interface ConfigModule {

    val coreConfig: ConfigModel.Model.CoreConfig
    val envConfig: ConfigModel.Model.EnvConfig

}
