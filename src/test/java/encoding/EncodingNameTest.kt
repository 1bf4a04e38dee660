/*
 * Checks that EncodingName is a value object by name: toString puts the name in quotes, equality
 * and hashCode follow the name, and a null name throws a NullPointerException whose message is
 * "name is null".
 */
package encoding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class EncodingNameTest {
    @Test
    fun valueObjectByName() {
        val proto = EncodingName("proto")
        assertEquals("Encoding{name=\"proto\"}", proto.toString())
        assertEquals(EncodingName("proto"), proto)
        assertEquals(EncodingName("proto").hashCode(), proto.hashCode())
        assertNotEquals(EncodingName("json"), proto)
        assertEquals("name is null", assertThrows(NullPointerException::class.java) { EncodingName(null) }.message)
    }
}
