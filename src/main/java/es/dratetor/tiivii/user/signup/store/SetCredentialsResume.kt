/*
 * Resumes the credentials step by calling setCredentials with a null argument.
 */
package es.dratetor.tiivii.user.signup.store

private suspend inline fun SignupStoreFactory.DefaultExecutor.setCredentialsResume() = setCredentials(null)
