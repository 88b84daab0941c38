/*
 * Declares LogUploaderService as an empty class with no fields or methods.
 */
package eu.gartato.android.service;

public class LogUploaderService {
}
