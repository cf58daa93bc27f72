/*
 * Works out which tenant the running build belongs to from its build flavor, so callers can branch
 * on it. getCurrentTenant strips markers from the flavor and hands the rest to createTenant, which
 * maps it to a Tenant subtype. The isX checks and doIfTenantIs all call it, so the flavor is
 * re-read on every check. CoreConfig separately exposes sections of the injected CoreBuild
 * configuration.
 */
package es.dratetor.tiivii.app

import android.content.Context
import es.dratetor.tiivii.core.modules.config.CoreBuild
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class TenantHandler {

    /**
     * coreBuild is looked up lazily in the DI container closest to the given context, and each
     * config getter reads it again on every access.
     */
    class CoreConfig(context : Context): DIAware {
        override val di: DI by closestDI(context)
        val coreBuild: CoreBuild by instance()

        val configUser get() = coreBuild.coreConfig.user
        val configSignup get() = coreBuild.coreConfig.signup
        val configContent get() = coreBuild.coreConfig.content
        val configGamification get() = coreBuild.coreConfig.gamification

    }

    companion object {
        const val TENANT_TIIVII = "tiivii"
        const val TENANT_PETISGO = "petisgo"
        const val TENANT_ANDROMEDA = "andromeda"
        const val TENANT_CASIOPEA = "casiopea"
    }

    sealed class Tenant {
        abstract val value: String

        data class Main(override val value: String) : Tenant()
        data class Petisgo(override val value: String) : Tenant()
        data class Tiivii(override val value: String) : Tenant()
        data class Andromeda(override val value: String) : Tenant()
        data class Casiopea(override val value: String) : Tenant()
    }

    /**
     * Names are matched by containment, in order, so the first listed name found wins; any string
     * that matches none becomes Main.
     */
    private fun createTenant(tenant: String): Tenant {
        return when {
            tenant.contains(TENANT_PETISGO) -> Tenant.Petisgo(tenant)
            tenant.contains(TENANT_TIIVII) -> Tenant.Tiivii(tenant)
            tenant.contains(TENANT_ANDROMEDA) -> Tenant.Andromeda(tenant)
            tenant.contains(TENANT_CASIOPEA) -> Tenant.Casiopea(tenant)
            else -> Tenant.Main(tenant)
        }
    }

    fun doIfTenantIs(
        value: ArrayList<String>,
        toDo: () -> Unit
    ) {
        val valueTenant = mutableListOf<Tenant>()
        value.forEach { valueTenant.add(createTenant(it)) }

        valueTenant.forEach {
            if (it.value == getCurrentTenant().value) toDo()
        }
    }

    fun isAndromeda() = (getCurrentTenant() is Tenant.Andromeda)
    fun isTiivii() = (getCurrentTenant() is Tenant.Tiivii)
    fun isPetisgo() = (getCurrentTenant() is Tenant.Petisgo)
    fun isCasiopea() = (getCurrentTenant() is Tenant.Casiopea)

    // Derives the tenant from the build flavor by stripping the stage, TV and mobile suffixes
    fun getCurrentTenant() : Tenant{

        // Only one stage marker is removed, checked as Dev, then Pre, then Pro; for example,
        // "tiiviiProTv" loses "Pro", then "Tv", leaving "tiivii".
        var currentTenant = BuildConfig.FLAVOR
        if (currentTenant.contains("Dev")) currentTenant = currentTenant.replace("Dev", "")
        else if (currentTenant.contains("Pre")) currentTenant = currentTenant.replace("Pre", "")
        else if (currentTenant.contains("Pro")) currentTenant = currentTenant.replace("Pro", "")
        if (currentTenant.contains("Tv")) currentTenant = currentTenant.replace("Tv", "")
        if (currentTenant.contains("Mobile")) currentTenant = currentTenant.replace("Mobile", "")

        return createTenant(currentTenant)
    }
}
