/*
 * Mirrors Role variant for variant; toModel maps back, so a Role sent through toViewModel and then
 * toModel keeps its fields.
 */
package es.dratetor.tiivii.user.role

sealed class RoleViewModel {

    data class Kid(val maxAge: Int) : RoleViewModel()
    data class Teen(val minAge: Int, val maxAge: Int) : RoleViewModel()
    data class Adult(val minAge: Int) : RoleViewModel()

    internal fun toModel(
    ): Role = when (this) {
        is Kid -> Role.Kid(maxAge)
        is Teen -> Role.Teen(minAge, maxAge)
        is Adult -> Role.Adult(minAge)
    }
}
