/*
 * Declares an empty public class in the CDI package, with no fields, methods or annotations.
 */
package info.atende.webutil.cdi;

public class Teste {
}
