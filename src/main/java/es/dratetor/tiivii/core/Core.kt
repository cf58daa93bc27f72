/*
 * Sets up the shared core on Android: init records whether the device runs in television mode,
 * then pulls the config module from the dependency container and converts its core and environment
 * configs into a CoreBuild. Call init before reading platform.
 */
package es.dratetor.tiivii.core

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.config.CoreBuild
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

object Core {
  /**
   * As a lateinit property, any read before init throws UninitializedPropertyAccessException.
   */
  internal lateinit var platform: PlatformModel.Model.Platform

  fun init(application: Application): CoreBuild {
    val uiModeManager = application.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

    platform = if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) PlatformModel.Model.Platform.ANDROID_TV
    else PlatformModel.Model.Platform.ANDROID

    val configService: ConfigModule by AndroidDi.diContainer.instance()

    return CoreBuild(
      configService.coreConfig.toViewModel(),
      configService.envConfig.toViewModel()
    )
  }
}
