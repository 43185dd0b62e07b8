package info.atende.webutil.cdi;

import info.atende.webutil.jpa.ConfigDTO;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

/**
 * Annotation used to injected a configuration parameter
 * Must be used with one of the multiple producers configured on this package
 * @see InjectedConfigProvider
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
public @interface InjectedConfig {

    /**
     * The property configuration key
     * @return Return a configuration key
     */
    public @Nonbinding String key() default "";

    /**
     * The file where the configuration is defined
     * @return Return a file name
     */
    public @Nonbinding String file() default "ApplicationConfig.properties";

    /**
     * If the configuration parameter is mandatory
     * @return Return a boolean indicating if is mandatory
     */
    public @Nonbinding boolean mandatory() default false;

    /**
     * Default value for this configuration parameter. 
     * Only used when the ConfigurationParameter isn't mandatory or mandatory=false
     * 
     * @return Return a default value for a parameter configuration
     */
    public @Nonbinding String defaultValue() default "";

    /**
     * Class type that is used to present configuration DTO values
     * Only used when method used to inject returns a ConfigDTO objects
     * 
     * @return Return Class<? extends ConfigDTO>
     */
    public @Nonbinding Class<? extends ConfigDTO> type() default ConfigDTO.class;
}
