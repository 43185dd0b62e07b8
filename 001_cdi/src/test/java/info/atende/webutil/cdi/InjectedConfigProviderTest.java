package info.atende.webutil.cdi;

import info.atende.webutil.jpa.Config;
import info.atende.webutil.jpa.ConfigDTO;
import info.atende.webutil.jpa.ConfigUtils;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.jboss.weld.junit4.WeldInitiator;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.*;

public class InjectedConfigProviderTest {

    static final EntityManager em = Persistence.createEntityManagerFactory("test").createEntityManager();

    @Rule
    public WeldInitiator weld = WeldInitiator.from(InjectedConfigProvider.class, Values.class,
            MandatoryProperty.class, MissingFile.class, MandatoryEntity.class, BaseType.class)
            .setPersistenceContextFactory(ip -> em).build();

    static class Values {
        @Inject @InjectedConfig(key = "app.name") String name;
        @Inject @InjectedConfig(key = "absent", defaultValue = "fallback") String absent;
        @Inject @InjectedConfig(key = "mail") Config config;
        @Inject @InjectedConfig(key = "absent") Config missing;
        @Inject @InjectedConfig(key = "mail", type = Mail.class) ConfigDTO mail;
    }

    static class MandatoryProperty {
        @Inject @InjectedConfig(key = "absent", mandatory = true) String value;
    }

    static class MissingFile {
        @Inject @InjectedConfig(key = "app.name", file = "Missing.properties") String value;
    }

    static class MandatoryEntity {
        @Inject @InjectedConfig(key = "absent", mandatory = true) Config value;
    }

    static class BaseType {
        @Inject @InjectedConfig(key = "mail") ConfigDTO value;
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
        assertFalse(ConfigUtils.parseConfig(config, Mail.class).isPresent());
        config.setValue("{\"unknown\":1}");
        assertFalse(ConfigUtils.parseConfig(config, Mail.class).isPresent());
    }

    @Test
    public void refusesMissingMandatoryValues() {
        assertTrue(assertThrows(IllegalStateException.class, () -> weld.select(MandatoryProperty.class).get())
                .getMessage().endsWith(": 'absent'"));
        assertThrows(IllegalStateException.class, () -> weld.select(MissingFile.class).get());
        assertThrows(IllegalStateException.class, () -> weld.select(MandatoryEntity.class).get());
        assertThrows(IllegalStateException.class, () -> weld.select(BaseType.class).get());
    }
}
