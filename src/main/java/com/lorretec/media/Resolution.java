/*
 * Represents a width and height pair that can be carried both by Android Parcels and by
 * kotlinx.serialization. Parcel output is width and then height. The nested $serializer describes
 * the same two int elements at indices 0 and 1. It calls writeSelf when encoding and the seen-mask
 * constructor when decoding, and that constructor rejects input lacking either element. rotate and
 * hasArea return derived views without changing the instance.
 */
package com.lorretec.media;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import creators.ParcelCreator;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class Resolution implements Parcelable {
    public static final ResolutionCompanion Companion = new ResolutionCompanion();
    public static final Creator<Resolution> CREATOR = new ParcelCreator(ParcelCreator.RESOLUTION);
    private final int height;
    private final int width;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Arguments whose bit is set in mask are replaced by the current values.
    public static Resolution copy$default(Resolution resolution, int width, int height, int mask, Object marker) {
        if ((mask & 1) != 0) {
            width = resolution.width;
        }
        if ((mask & 2) != 0) {
            height = resolution.height;
        }
        return resolution.copy(width, height);
    }

    /**
     * Element indices 0 and 1 must match the addElement order in $serializer's descriptor, or the
     * decoder would assign values to the wrong fields.
     */
    public static final void writeSelf(Resolution resolution, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeIntElement(serialDesc, 0, resolution.width);
        output.encodeIntElement(serialDesc, 1, resolution.height);
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final Resolution copy(int width, int height) {
        return new Resolution(width, height);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Resolution)) {
            return false;
        }
        Resolution resolution = (Resolution) obj;
        if (this.width != resolution.width) {
            return false;
        }
        if (this.height != resolution.height) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, 1920x1080 hashes to 1920 * 31 + 1080 = 60600.
        return this.height + (this.width * 31);
    }

    // Width and height are swapped for a rotation of 90 or 270 degrees.
    public final Resolution rotate(int degrees) {
        int width = this.width;
        int height = this.height;
        // Only exactly 90 or 270 swap the sides, while values such as -90 or 450 return an equal
        // copy. For example, Resolution(1920, 1080).rotate(270) gives Resolution(1080, 1920).
        if (degrees == 90 || degrees == 270) {
            height ^= width;
            width ^= height;
            height ^= width;
        }
        return new Resolution(width, height);
    }

    public final int component1() {
        return this.width;
    }

    public final int component2() {
        return this.height;
    }

    public final boolean hasArea() {
        // Tests the int product, so a zero on either side gives false, as in 0x1080.
        return this.width * this.height > 0;
    }

    @Override
    public String toString() {
        return "Resolution(width=" + this.width + ", height=" + this.height + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Width is written before height, and the RESOLUTION reader must follow that order.
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    // Used by the serializer; seen holds one bit per decoded property.
    public Resolution(int seen, int width, int height, SerializationConstructorMarker serializationConstructorMarker) {
        // The value 3 needs both bits. Input carrying only width gives seen 1, and the helper then
        // throws, reporting the missing element through the descriptor.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.width = width;
        this.height = height;
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        static {
            // The serial name and element names appear in the encoded output, for example as JSON
            // keys. The false flag marks both elements as required.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.lorretec.media.Resolution", INSTANCE, 2);
            generatedDescriptor.addElement("width", false);
            generatedDescriptor.addElement("height", false);
            descriptor = generatedDescriptor;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer<?>[] childSerializers() {
            KSerializer<?>[] serializers = new KSerializer<?>[2];
            // Both elements are plain ints, so one shared IntSerializer serves index 0 and index
            // 1.
            serializers[1] = serializers[0] = IntSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public final Resolution deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            boolean reading = true;
            int seen = 0;
            int width = 0;
            int height = 0;
            while (reading) {
                // Elements may arrive in any order. Each known index sets its bit in seen, and -1
                // ends the loop.
                int index = input.decodeElementIndex(descriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    width = input.decodeIntElement(descriptor, 0);
                    seen |= 1;
                } else if (index == 1) {
                    height = input.decodeIntElement(descriptor, 1);
                    seen |= 2;
                } else {
                    // Any index other than 0 or 1 is rejected rather than skipped.
                    throw new UnknownFieldException(index);
                }
            }
            input.endStructure(descriptor);
            // Passes seen on so the constructor can enforce that both width and height were
            // present.
            return new Resolution(seen, width, height, null);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, Resolution value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Resolution.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // Resolution has no type parameters, so no serializers are needed here.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Untyped entry point that casts and forwards to the typed serialize, so a value that
            // is not a Resolution fails the cast.
            serialize(encoder, (Resolution) value);
        }
    }
}
