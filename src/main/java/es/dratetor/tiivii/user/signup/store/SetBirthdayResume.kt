/*
 * Resumes the birthday step by calling setBirthday with null as its argument.
 */
package es.dratetor.tiivii.user.signup.store

private suspend inline fun SignupStoreFactory.DefaultExecutor.setBirthdayResume() = setBirthday(null)
