/*
 * Resumes the email step by calling setEmail with both arguments null.
 */
package es.dratetor.tiivii.user.signup.store

private suspend inline fun SignupStoreFactory.DefaultExecutor.setEmailResume() = setEmail(null, null)
