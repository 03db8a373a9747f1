/*
 * Declares an empty public class with no fields or methods.
 */
package mx.com.quarano.playbook;

public class AnalyticsApplication {
}
