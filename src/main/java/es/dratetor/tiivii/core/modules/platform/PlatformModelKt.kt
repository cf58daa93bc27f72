/*
 * Exposes the current platform, read from Core once on first access and cached.
 */
@file:JvmName("PlatformModelKt")

package es.dratetor.tiivii.core.modules.platform

import es.dratetor.tiivii.core.Core

val PLATFORM_ID: PlatformModel.Model.Platform by lazy { Core.platform }
