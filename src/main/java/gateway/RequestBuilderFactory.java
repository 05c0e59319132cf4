/*
 * Declares a lookup that returns a Builder for a given class object.
 */
package gateway;

public interface RequestBuilderFactory {
	public Builder getBuilder(Class<?> builderClass);
}
