package app.parcel;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * Reads and writes tagged fields. Each field starts with an int size, which counts the size and
 * tag ints themselves, followed by an int tag.
 */
public abstract class ParcelReader extends VersionedParcel {
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final String indent;
    public final SparseIntArray offsets = new SparseIntArray();
    public int position;
    public int lastTag = -1;
    public int readTag = -1;
    
    public ParcelReader(Parcel parcel) {
        // Covers the parcel from its current position up to its data size, with no indent.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
    }
    
    public ParcelReader(Parcel parcel, int start, int end, String indent, ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;
        this.position = start;
        this.indent = indent;
    }
    
    @Override
    public final ParcelReader createSubParcel() {
        int start = this.parcel.dataPosition();
        int end = (this.position == this.startPosition) ? this.endPosition : this.position;
        // Each nesting level adds two spaces to the indent.
        String newIndent = new StringBuilder().append(this.indent).append("  ").toString();
        // VersionedParcel has abstract members this copy lacks, so it cannot be instantiated.
        throw new UnsupportedOperationException("use androidx.versionedparcelable.ParcelUtils");
    }
    
    // Skips forward field by field until the wanted tag is reached or passed.
    @Override
    public final boolean readField(int targetTag) {
        for (;;) {
            if (this.position >= this.endPosition) {
                return this.readTag == targetTag;
            }
            if (this.readTag == targetTag) {
                return true;
            }
            String currentStr = String.valueOf(this.readTag);
            String targetStr = String.valueOf(targetTag);
            if (currentStr.compareTo(targetStr) > 0) {
                return false;
            }
            // Jumps to the next field header. Since the size includes the header, adding it to
            // position lands on the following field.
            this.parcel.setDataPosition(this.position);
            int fieldSize = this.parcel.readInt();
            this.readTag = this.parcel.readInt();
            this.position += fieldSize;
        }
    }
    
    // Back-fills the size of the previous field, then starts a new one with a size placeholder.
    @Override
    public final void setOutputField(int tag) {
        // Only runs once a field has been opened. For example, if a field began at offset 100 and
        // the parcel is now at 140, the value 40 is written at offset 100.
        if (this.lastTag >= 0) {
            int pos = this.offsets.get(this.lastTag);
            int currentPos = this.parcel.dataPosition();
            this.parcel.setDataPosition(pos);
            this.parcel.writeInt(currentPos - pos);
            this.parcel.setDataPosition(currentPos);
        }
        this.lastTag = tag;
        // The offset is remembered so that the next setOutputField call, or the end of writing, can
        // patch in the real size.
        this.offsets.put(tag, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(tag);
    }
}
