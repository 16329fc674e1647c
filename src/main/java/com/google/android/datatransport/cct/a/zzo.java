/*
 * Protocol-buffer lite message with a nested message, two 64-bit numbers, a repeated message list,
 * a repeated bytes list, an enum, and a oneof that holds either an int32 or a string. Builders
 * from zzb() start from the shared frozen default instance and copy it on the first write.
 * dynamicMethod serves the runtime's requests for new instances, merging, stream parsing and the
 * parser. getSerializedSize and writeTo walk the same fields in ascending field number under the
 * same presence tests, so the computed size matches the bytes written.
 */
package com.google.android.datatransport.cct.a;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

public final class zzo extends GeneratedMessageLite<zzo, zzo.zza> implements zzp {
  /**
   * Parser is created lazily under the class lock in GET_PARSER; volatile so the double-checked
   * read sees a fully built parser.
   */
  private static volatile Parser<zzo> zzb_3;
  /**
   * Shared default instance, frozen in the static block; every builder and the parser start from
   * it.
   */
  private static final zzo zza = new zzo();
  /**
   * Bits ORed in from the other message during a merge.
   */
  private int zzc;
  /**
   * Oneof value: an Integer when zzd is 2, a String when zzd is 6; zzd is 0 when neither is set.
   */
  private Object zze;
  private long zzf;
  private long zzg;
  private zzh zzh_2;
  private int zzk;
  private int zzd = 0;
  /**
   * Lists start as the shared immutable empty list and must be replaced by mutableCopy before the
   * first add.
   */
  private Internal.ProtobufList<zzl> zzi = GeneratedMessageLite.emptyProtobufList();
  private Internal.ProtobufList<ByteString> zzj = GeneratedMessageLite.emptyProtobufList();

  static {
    zza.makeImmutable();
  }

  private zzo() {
  }

  public static Parser<zzo> zzc() {
    return zza.getParserForType();
  }

  @Override
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    boolean done = false;
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new zzo();
      case IS_INITIALIZED:
        return zza;
      case MAKE_IMMUTABLE:
        zzi.makeImmutable();
        zzj.makeImmutable();
        return null;
      case NEW_BUILDER:
        return new zza();
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        zzo other = (zzo) arg1;
        long ownFirstLong = this.zzf;
        // A scalar counts as present only when non-zero, so on merge a zero in the other message
        // never overwrites a value set here.
        boolean hasOwnFirstLong = ownFirstLong != 0L;
        long otherFirstLong = other.zzf;
        this.zzf = visitor.visitLong(hasOwnFirstLong, ownFirstLong, otherFirstLong != 0L, otherFirstLong);
        long ownSecondLong = this.zzg;
        boolean hasOwnSecondLong = ownSecondLong != 0L;
        long otherSecondLong = other.zzg;
        this.zzg = visitor.visitLong(hasOwnSecondLong, ownSecondLong, otherSecondLong != 0L, otherSecondLong);
        this.zzh_2 = visitor.visitMessage(this.zzh_2, other.zzh_2);
        zzi = visitor.visitList(zzi, other.zzi);
        zzj = visitor.visitList(zzj, other.zzj);
        int ownEnum = this.zzk;
        boolean hasOwnEnum = ownEnum != 0;
        int otherEnum = other.zzk;
        this.zzk = visitor.visitInt(hasOwnEnum, ownEnum, otherEnum != 0, otherEnum);
        // Merge the oneof value according to which case the other message has set
        int ordinal = zzb.zza(other.zzd).ordinal();
        // The ordinal follows zzb's declaration order: 0 is LOG_SOURCE (int case 2), 1 is
        // LOG_SOURCE_NAME (string case 6), 2 is SOURCE_NOT_SET.
        if (ordinal != 0) {
          if (ordinal != 1) {
            if (ordinal == 2) {
              visitor.visitOneofNotSet(this.zzd != 0 ? true : done);
            }
          } else {
            zze = visitor.visitOneofString(this.zzd == 6 ? true : done, zze, other.zze);
          }
        } else {
          zze = visitor.visitOneofInt(this.zzd == 2 ? true : done, zze, other.zze);
        }
        // Only a real merge copies the other message's oneof case and bits; an unset case 0 there
        // keeps this message's case.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          int otherCase = other.zzd;
          if (otherCase != 0) {
            this.zzd = otherCase;
          }
          zzc |= other.zzc;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        // Reads tag by tag until end of input (tag 0) or until skipField returns false, such as at
        // an end-group marker.
        while (!done) {
          try {
            try {
              // A tag is the field number times 8 plus the wire type: 10 is field 1
              // length-delimited, 16 is field 2 varint, 26 is field 3, 32 is field 4, 42 is field
              // 5, 50 is field 6, 64 is field 8 and 72 is field 9.
              int tag = input.readTag();
              if (tag != 0) {
                if (tag == 10) {
                  // Merge into an already present nested message instead of replacing it
                  GeneratedMessageLite current = this.zzh_2;
                  GeneratedMessageLite.Builder builder;
                  if (current != null) {
                    builder = (zzh.zza) current.toBuilder();
                  } else {
                    builder = null;
                  }
                  // With two tag-10 records, the second record's set fields override the first's
                  // and its lists are appended.
                  zzh parsed = this.zzh_2 = input.readMessage(zzh.zzd(), extensionRegistry);
                  if (builder != null) {
                    builder.mergeFrom(parsed);
                    this.zzh_2 = (zzh) builder.buildPartial();
                  }
                  continue;
                }
                if (tag == 16) {
                  // Setting the case together with the value keeps zzd and zze consistent; a later
                  // tag 50 replaces this int with a string.
                  this.zzd = 2;
                  zze = input.readInt32();
                  continue;
                }
                if (tag == 26) {
                  if (!zzi.isModifiable()) {
                    zzi = GeneratedMessageLite.mutableCopy(zzi);
                  }
                  zzi.add(input.readMessage(zzl.zzc(), extensionRegistry));
                  continue;
                }
                if (tag == 32) {
                  this.zzf = input.readInt64();
                  continue;
                }
                if (tag == 42) {
                  if (!zzj.isModifiable()) {
                    zzj = GeneratedMessageLite.mutableCopy(zzj);
                  }
                  zzj.add(input.readBytes());
                  continue;
                }
                if (tag == 50) {
                  // The string must be valid UTF-8, or parsing fails with
                  // InvalidProtocolBufferException.
                  String value = input.readStringRequireUtf8();
                  this.zzd = 6;
                  zze = value;
                  continue;
                }
                if (tag == 64) {
                  this.zzg = input.readInt64();
                  continue;
                }
                if (tag == 72) {
                  this.zzk = input.readEnum();
                  continue;
                }
                // Unknown fields are skipped and dropped, not kept on the message.
                if (input.skipField(tag)) {
                  continue;
                }
              }
              done = true;
            } catch (InvalidProtocolBufferException e) {
              // Errors leave as unchecked exceptions that carry the partly filled message, so
              // fields read before the failure stay reachable.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage())
                  .setUnfinishedMessage(this));
            }
          } catch (Throwable e) {
            throw e;
          }
        }
        break;
      }
      case GET_DEFAULT_INSTANCE:
        break;
      case GET_PARSER:
        if (zzb_3 == null) {
          synchronized (zzo.class) {
            if (zzb_3 == null) {
              zzb_3 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(zza);
            }
          }
        }
        return zzb_3;
      default:
        throw new UnsupportedOperationException();
    }
    return zza;
  }

  @Override
  public int getSerializedSize() {
    // -1 marks a size not yet computed; the cached total goes stale if a field changes after the
    // first call.
    int memoizedSize = this.memoizedSerializedSize;
    if (memoizedSize != -1) {
      return memoizedSize;
    }
    zzh nested = this.zzh_2;
    int index = 0;
    int size;
    if (nested != null) {
      size = CodedOutputStream.computeMessageSize(1, nested == null ? zzh.zzb() : nested) + 0;
    } else {
      size = 0;
    }
    if (this.zzd == 2) {
      size += CodedOutputStream.computeInt32Size(2, (Integer) zze);
    }
    for (int i = 0; i < zzi.size(); i++) {
      size += CodedOutputStream.computeMessageSize(3, zzi.get(i));
    }
    long firstLong = this.zzf;
    if (firstLong != 0L) {
      size += CodedOutputStream.computeInt64Size(4, firstLong);
    }
    int dataSize = 0;
    for (; index < zzj.size(); index++) {
      dataSize += CodedOutputStream.computeBytesSizeNoTag(zzj.get(index));
    }
    // Each bytes element adds one tag byte because tag 42 fits in one varint byte; e.g. two 3-byte
    // elements cost 2 + (1+3)*2 = 10 bytes.
    int total = zzj.size() * 1 + (size + dataSize);
    int oneofCase = this.zzd;
    if (oneofCase == 6) {
      total += CodedOutputStream.computeStringSize(6, oneofCase == 6 ? (String) zze : "");
    }
    long secondLong = this.zzg;
    if (secondLong != 0L) {
      total += CodedOutputStream.computeInt64Size(8, secondLong);
    }
    // The enum counts only when it differs from DEFAULT's number, so a default value takes no
    // bytes.
    if (zzk != zzz.zzb.DEFAULT.getNumber()) {
      total += CodedOutputStream.computeEnumSize(9, zzk);
    }
    this.memoizedSerializedSize = total;
    return total;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Field order and presence tests mirror getSerializedSize; changing one without the other
    // makes the size disagree with the bytes written.
    zzh nested = this.zzh_2;
    if (nested != null) {
      output.writeMessage(1, nested == null ? zzh.zzb() : nested);
    }
    if (this.zzd == 2) {
      output.writeInt32(2, (Integer) zze);
    }
    int index = 0;
    for (int i = 0; i < zzi.size(); i++) {
      output.writeMessage(3, zzi.get(i));
    }
    long firstLong = this.zzf;
    if (firstLong != 0L) {
      output.writeInt64(4, firstLong);
    }
    for (; index < zzj.size(); index++) {
      output.writeBytes(5, zzj.get(index));
    }
    int oneofCase = this.zzd;
    if (oneofCase == 6) {
      output.writeString(6, oneofCase == 6 ? (String) zze : "");
    }
    long secondLong = this.zzg;
    if (secondLong != 0L) {
      output.writeInt64(8, secondLong);
    }
    if (zzk != zzz.zzb.DEFAULT.getNumber()) {
      output.writeEnum(9, zzk);
    }
  }

  /**
   * Each call returns a new builder over the default instance; copyOnWrite makes the private copy
   * when the first setter runs.
   */
  public static zza zzb() {
    return zza.toBuilder();
  }

  /**
   * Only the enum's number is stored, and a null value is rejected.
   */
  private void zza(zzz.zzb value) {
    Objects.requireNonNull(value);
    zzk = value.getNumber();
  }

  /**
   * Every setter calls copyOnWrite first, so edits go to a private copy and never to the shared
   * default instance.
   */
  public static final class zza extends GeneratedMessageLite.Builder<zzo, zza> implements zzp {
    public zza zza(long value) {
      copyOnWrite();
      ((zzo) instance).zzf = value;
      return this;
    }

    public zza zzb(long value) {
      copyOnWrite();
      ((zzo) instance).zzg = value;
      return this;
    }

    private zza() {
      super(zzo.zza);
    }

    public zza zza(zzh value) {
      copyOnWrite();
      Objects.requireNonNull(value);
      instance.zzh_2 = value;
      return this;
    }

    /**
     * Selecting the int case discards any string held in the oneof; zza(String) does the reverse.
     */
    public zza zza(int value) {
      copyOnWrite();
      instance.zzd = 2;
      instance.zze = value;
      return this;
    }

    public zza zza(String value) {
      copyOnWrite();
      Objects.requireNonNull(value);
      instance.zzd = 6;
      instance.zze = value;
      return this;
    }

    /**
     * The nested builder is built at the moment of the call, and the result is appended to the
     * list.
     */
    public zza zza(zzl.zza builder) {
      copyOnWrite();
      if (!instance.zzi.isModifiable()) {
        instance.zzi = GeneratedMessageLite.mutableCopy(instance.zzi);
      }
      instance.zzi.add(builder.build());
      return this;
    }

    public zza zza(zzz.zzb value) {
      copyOnWrite();
      ((zzo) instance).zza(value);
      return this;
    }
  }

  /**
   * Oneof cases keyed by field number: 2 for the int, 6 for the string, 0 when unset.
   */
  public enum zzb implements Internal.EnumLite {
    LOG_SOURCE(2),
    LOG_SOURCE_NAME(6),
    SOURCE_NOT_SET(0);

    private final int zze;

    zzb(int number) {
      this.zze = number;
    }

    public static zzb[] zza() {
      return (zzb[]) values().clone();
    }

    @Override
    public int getNumber() {
      return zze;
    }

    /**
     * Maps a stored case number back to its constant; any number other than 0, 2 or 6 yields null.
     */
    public static zzb zza(int number) {
      if (number == 0) {
        return SOURCE_NOT_SET;
      }
      if (number == 2) {
        return LOG_SOURCE;
      }
      if (number != 6) {
        return null;
      }
      return LOG_SOURCE_NAME;
    }
  }
}
