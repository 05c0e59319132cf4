package gateway;

/**
 * A request builder that RequestBuilderFactory hands out for a given class.
 */
public interface Builder {
}
