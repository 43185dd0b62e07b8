/*
 * Tests the @InjectedConfig producers in InjectedConfigProvider: String properties with defaults,
 * Config entities looked up by key, and ConfigDTO subclasses parsed from a Config row's JSON
 * value. Weld starts for each test with only the provider and the two holder classes. Values takes
 * its fields directly, so they are resolved when the bean is created. Failing wraps each field in
 * Instance, so the expected IllegalStateException surfaces at get() inside assertThrows instead of
 * breaking bean creation.
 */
package info.atende.webutil.cdi;

import info.atende.webutil.jpa.Config;
import info.atende.webutil.jpa.ConfigDTO;
import info.atende.webutil.jpa.ConfigUtils;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.jboss.weld.junit4.WeldInitiator;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.*;

public class InjectedConfigProviderTest {

    /**
     * One EntityManager of the unit "test" is created once per class and handed to every
     * persistence context injection point, so the "mail" row the tests read must exist in that
     * unit.
     */
    static final EntityManager em = Persistence.createEntityManagerFactory("test").createEntityManager();

    @Rule
    public WeldInitiator weld = WeldInitiator.from(InjectedConfigProvider.class, Values.class, Failing.class)
            .setPersistenceContextFactory(ip -> em).build();

    static class Values {
        @Inject @InjectedConfig(key = "app.name") String name;
        @Inject @InjectedConfig(key = "absent", defaultValue = "fallback") String absent;
        @Inject @InjectedConfig(key = "mail") Config config;
        /**
         * Without mandatory, an unknown key is injected as null, as injectsConfigEntityByKey
         * asserts.
         */
        @Inject @InjectedConfig(key = "absent") Config missing;
        @Inject @InjectedConfig(key = "mail", type = Mail.class) ConfigDTO mail;
    }

    static class Failing {
        @Inject @InjectedConfig(key = "absent", mandatory = true) Instance<String> property;
        @Inject @InjectedConfig(key = "app.name", file = "Missing.properties") Instance<String> file;
        @Inject @InjectedConfig(key = "absent", mandatory = true) Instance<Config> entity;
        /**
         * A ConfigDTO field with no type attribute is expected to fail at get().
         */
        @Inject @InjectedConfig(key = "mail") Instance<ConfigDTO> baseType;
    }

    public static class Mail extends ConfigDTO {
        public String host;
        public int port;
    }

    @Test
    public void injectsPropertyOrItsDefault() {
        Values values = weld.select(Values.class).get();
        assertEquals("webutil", values.name);
        assertEquals("fallback", values.absent);
    }

    @Test
    public void injectsConfigEntityByKey() {
        Values values = weld.select(Values.class).get();
        assertEquals("mail", values.config.getKey());
        assertNull(values.missing);
    }

    @Test
    public void injectsParsedConfigDTO() {
        Mail mail = (Mail) weld.select(Values.class).get().mail;
        assertEquals("smtp.example.org", mail.host);
        assertEquals(25, mail.port);
        Config config = new Config();
        // A new Config has a null value, so parseConfig returns empty before Jackson runs.
        assertFalse(ConfigUtils.parseConfig(config, Mail.class).isPresent());
        // Mail has no "unknown" field, and a default ObjectMapper rejects unknown properties with
        // an IOException, which parseConfig turns into empty.
        config.setValue("{\"unknown\":1}");
        assertFalse(ConfigUtils.parseConfig(config, Mail.class).isPresent());
    }

    @Test
    public void refusesMissingMandatoryValues() {
        Failing failing = weld.select(Failing.class).get();
        // The message must end with the missing key in quotes.
        assertTrue(assertThrows(IllegalStateException.class, failing.property::get).getMessage().endsWith(": 'absent'"));
        assertThrows(IllegalStateException.class, failing.file::get);
        assertThrows(IllegalStateException.class, failing.entity::get);
        assertThrows(IllegalStateException.class, failing.baseType::get);
    }
}
