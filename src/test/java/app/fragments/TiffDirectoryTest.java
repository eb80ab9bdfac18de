/*
 * Tests readTiffDirectory against TIFF files written in memory by ImageIO. One test checks that a
 * valid file decodes its first directory with the right size. The other checks that a directory
 * chain pointing back to itself ends in an IOException and does not loop forever.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.ImageIO;

import org.apache.xmlgraphics.image.codec.tiff.TIFFImage;
import org.apache.xmlgraphics.image.codec.util.MemoryCacheSeekableStream;
import org.junit.Test;
import org.locationtech.jts.geom.Geometry;

/** The TIFF directory reader: first holds the stream, second the decode options. */
public class TiffDirectoryTest {
    /**
     * Wraps the bytes in a seekable stream; the geometry methods get fixed answers, null for the
     * geometry and false for every predicate.
     */
    private static TaggedHolder reader(byte[] file) {
        return new TaggedHolder(new MemoryCacheSeekableStream(new ByteArrayInputStream(file)), 0, null) {
            public Geometry getGeometry() { return null; }
            public boolean containsProperly(Geometry g) { return false; }
            public boolean coveredBy(Geometry g) { return false; }
            public boolean crosses(Geometry g) { return false; }
            public boolean disjoint(Geometry g) { return false; }
            public boolean intersects(Geometry g) { return false; }
            public boolean overlaps(Geometry g) { return false; }
            public boolean touches(Geometry g) { return false; }
            public boolean within(Geometry g) { return false; }
        };
    }

    /**
     * Writes a single-band grey image of the given size as a TIFF and returns the file's bytes.
     */
    private static byte[] tiff(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY), "tiff", out);
        return out.toByteArray();
    }

    @Test
    public void aValidFileDecodesItsFirstDirectory() throws IOException {
        TIFFImage image = reader(tiff(3, 2)).readTiffDirectory();
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
    }

    /**
     * The timeout makes an endless directory walk fail the test instead of hanging the build.
     */
    @Test(timeout = 10_000)
    public void aChainThatPointsBackToADirectoryFailsInsteadOfLooping() throws IOException {
        byte[] file = tiff(1, 1);
        // The first two bytes give the byte order: 'I' means little-endian, otherwise big-endian.
        ByteBuffer buffer = ByteBuffer.wrap(file).order(file[0] == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        int first = buffer.getInt(4);
        // A directory is a 2-byte entry count, then 12-byte entries, then the offset of the next
        // directory. With the first directory at 8 and 10 entries, that offset sits at 8 + 2 + 120
        // = 130, and writing 8 there makes the directory point to itself.
        buffer.putInt(first + 2 + buffer.getShort(first) * 12, first);
        assertThrows(IOException.class, () -> reader(file).readTiffDirectory());
    }
}
