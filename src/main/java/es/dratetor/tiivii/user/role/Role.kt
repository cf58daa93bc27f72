/*
 * Models a user's age band as a sealed role, with each variant mapping onto the RoleViewModel
 * variant of the same name and fields.
 */
package es.dratetor.tiivii.user.role

sealed class Role {
    data class Kid(val maxAge: Int) : Role()
    data class Teen(val minAge: Int, val maxAge: Int) : Role()
    data class Adult(val minAge: Int) : Role()

    fun toViewModel(): RoleViewModel = when (this) {
        is Kid -> RoleViewModel.Kid(maxAge)
        is Teen -> RoleViewModel.Teen(minAge, maxAge)
        is Adult -> RoleViewModel.Adult(minAge)
    }

    companion object {
        /**
         * Negative ages throw; ages up to 9 give Kid(9), 10–13 give Teen(10, 13), and 14 or more
         * give Adult(14), so age 12 yields Teen(10, 13).
         */
        fun fromAge(age: Int): Role = when {
            (age < 0) -> throw IllegalArgumentException("age cannot be a negative number")
            (age <= 9) -> Kid(9)
            (age in 10..13) -> Teen(10, 13)
            else -> Adult(14)
        }
    }
}
