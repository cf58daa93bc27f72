/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package es.dratetor.tiivii.core.modules.geolocation;

public class SendLocationApiRequest_$$ExternalSynthetic0 {
}
