/*
 * Checks the ObjectMapper that JacksonContextResolver returns for Values by starting a Weld SE
 * container with discovery off and only the given bean classes. A JacksonMapperConfig bean
 * therefore takes part only when it is passed to write. The expected JSON shows text dates, an ISO
 * LocalDate, the null field left out and the lazy bag written as null.
 */
package info.atende.webutil.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import org.hibernate.collection.internal.PersistentBag;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.Test;

import static org.junit.Assert.*;

public class JacksonContextResolverTest {

    public static class Values {
        public Date date = new Date(0);
        public LocalDate day = LocalDate.of(2020, 1, 31);
        public String absent;
        /**
         * A PersistentBag made without a session; the expected JSON shows it as null.
         */
        public List<String> lazy = new PersistentBag();
    }

    static class KeepNulls implements JacksonMapperConfig {
        @Override
        public void configMapper(ObjectMapper mapper) {
            mapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
        }
    }

    private static String write(Class<?>... beans) throws Exception {
        // try-with-resources shuts the container down after each call, so the tests share no
        // beans.
        try (WeldContainer weld = new Weld().disableDiscovery().beanClasses(beans).initialize()) {
            return weld.select(JacksonContextResolver.class).get().getContext(Values.class)
                    .writeValueAsString(new Values());
        }
    }

    @Test
    public void writesDatesAsTextAndLeavesNullsOut() throws Exception {
        // The expected text comes from the same pattern applied to the same instant, so no literal
        // date string is fixed in the test.
        String date = new SimpleDateFormat(JacksonContextResolver.DEFAULT_DATE_FORMAT).format(new Date(0));
        assertEquals("{\"date\":\"" + date + "\",\"day\":\"2020-01-31\",\"lazy\":null}",
                write(JacksonContextResolver.class));
    }

    @Test
    public void appliesDeployedMapperConfig() throws Exception {
        // Only the deployed KeepNulls bean brings back the null "absent" field.
        assertTrue(write(JacksonContextResolver.class, KeepNulls.class).contains("\"absent\":null"));
    }
}
