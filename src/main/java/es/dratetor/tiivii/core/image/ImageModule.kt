/*
 * Declares the contract for exposing the base endpoint used for image requests.
 */
package es.dratetor.tiivii.core.image

interface ImageModule
{
    val baseEndpoint: String
}
