/*
 * Returns a fixed set of three roles, built anew on every call, without any service lookup.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.user.role.Role

class GetAvailableRoles : UseCase<Set<Role>> {
    override suspend operator fun invoke(): Set<Role> = setOf(
        Role.Kid(9),
        Role.Teen(10, 13),
        Role.Adult(14),
    )
}
