/*
 * Holds one piece of content as two optional strings, raw and html, and serializes it over Thrift.
 * A field counts as set exactly when its reference is non-null, so the isSet, unset and setIsSet
 * methods all work through null. read and write look up the protocol's scheme class in a static
 * map filled once in the static block. That map gives either a field-tagged standard codec or a
 * compact tuple codec that puts a presence bitset first. The _Fields enum maps Thrift field ids
 * and names to the two fields for generic access through getFieldValue, setFieldValue and isSet.
 */
package selverel.any123.api.coursesContent;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class Content implements Serializable, Cloneable, TBase<Content, Content._Fields> {
  private static final TStruct STRUCT_DESC = new TStruct("Content");
  private static final TField RAW_FIELD_DESC = new TField("raw", TType.STRING, (short)1);
  private static final TField HTML_FIELD_DESC = new TField("html", TType.STRING, (short)2);
  private String raw;
  private String html;
  /**
   * Keyed by scheme class; read and write fetch the factory with the protocol's getScheme(), so a
   * scheme class missing here makes get return null and the call fails with a
   * NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
  public static final Map<Content._Fields, FieldMetaData> metaDataMap;
  private Content._Fields[] optionals = new Content._Fields[]{Content._Fields.RAW, Content._Fields.HTML};

  public Content() {
  }

  /**
   * Copies only fields that are set; the copy shares the String references, which is harmless
   * because String is immutable.
   */
  public Content(Content other) {
    if(other.isSetRaw()) {
      this.raw = other.raw;
    }

    if(other.isSetHtml()) {
      this.html = other.html;
    }

  }

  public Content deepCopy() {
    return new Content(this);
  }

  public void clear() {
    this.raw = null;
    this.html = null;
  }

  public String getRaw() {
    return this.raw;
  }

  public void setRaw(String raw) {
    this.raw = raw;
  }

  public void unsetRaw() {
    this.raw = null;
  }

  public boolean isSetRaw() {
    return this.raw != null;
  }

  /**
   * Presence is the non-null reference itself, so passing true changes nothing and the caller must
   * assign the field first, as both schemes do; false clears it.
   */
  public void setRawIsSet(boolean value) {
    if(!value) {
      this.raw = null;
    }

  }

  public String getHtml() {
    return this.html;
  }

  public void setHtml(String html) {
    this.html = html;
  }

  public void unsetHtml() {
    this.html = null;
  }

  public boolean isSetHtml() {
    return this.html != null;
  }

  public void setHtmlIsSet(boolean value) {
    if(!value) {
      this.html = null;
    }

  }

  /**
   * A null value unsets the field rather than storing null, and a non-String value for either
   * field throws ClassCastException.
   */
  public void setFieldValue(Content._Fields field, Object value) {
    switch(field) {
    case RAW:
      if(value == null) {
        this.unsetRaw();
      } else {
        this.setRaw((String)value);
      }
      break;
    case HTML:
      if(value == null) {
        this.unsetHtml();
      } else {
        this.setHtml((String)value);
      }
    }

  }

  public Object getFieldValue(Content._Fields field) {
    switch(field) {
    case RAW:
      return this.getRaw();
    case HTML:
      return this.getHtml();
    default:
      throw new IllegalStateException();
    }
  }

  public boolean isSet(Content._Fields field) {
    if(field == null) {
      throw new IllegalArgumentException();
    } else {
      switch(field) {
      case RAW:
        return this.isSetRaw();
      case HTML:
        return this.isSetHtml();
      default:
        throw new IllegalStateException();
      }
    }
  }

  public boolean equals(Object that) {
    return that == null?false:(that instanceof Content?this.equals((Content)that):false);
  }

  /**
   * Per field, both sides must be unset, or both set with equal strings; for example raw unset on
   * both and html "x" on both compares equal.
   */
  public boolean equals(Content that) {
    if(that == null) {
      return false;
    } else {
      boolean this_present_raw = this.isSetRaw();
      boolean that_present_raw = that.isSetRaw();
      if((this_present_raw || that_present_raw) && (!this_present_raw || !that_present_raw || !this.raw.equals(that.raw))) {
        return false;
      } else {
        boolean this_present_html = this.isSetHtml();
        boolean that_present_html = that.isSetHtml();
        return (this_present_html || that_present_html) && (!this_present_html || !that_present_html || !this.html.equals(that.html))?false:true;
      }
    }
  }

  public int hashCode() {
    return 0;
  }

  /**
   * Orders by class name first for different classes, then field by field in id order; within a
   * field an unset side sorts before a set one, because Boolean false compares below true, and
   * only when both are set are the strings compared.
   */
  public int compareTo(Content other) {
    if(!this.getClass().equals(other.getClass())) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    } else {
      int lastComparison;
      Content typedOther = other;
      // Example: this has raw set and other does not, so TRUE.compareTo(FALSE) gives 1 and this
      // sorts after other without looking at html.
      lastComparison = Boolean.valueOf(this.isSetRaw()).compareTo(Boolean.valueOf(typedOther.isSetRaw()));
      if(lastComparison != 0) {
        return lastComparison;
      } else {
        if(this.isSetRaw()) {
          lastComparison = TBaseHelper.compareTo(this.raw, typedOther.raw);
          if(lastComparison != 0) {
            return lastComparison;
          }
        }

        lastComparison = Boolean.valueOf(this.isSetHtml()).compareTo(Boolean.valueOf(typedOther.isSetHtml()));
        if(lastComparison != 0) {
          return lastComparison;
        } else {
          if(this.isSetHtml()) {
            lastComparison = TBaseHelper.compareTo(this.html, typedOther.html);
            if(lastComparison != 0) {
              return lastComparison;
            }
          }

          return 0;
        }
      }
    }
  }

  /**
   * Returns null for any id other than 1 or 2.
   */
  public Content._Fields fieldForId(int fieldId) {
    return Content._Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Only set fields appear, and the comma goes in only when raw was written first; raw "a" with
   * html unset prints Content(raw:a).
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("Content(");
    boolean first = true;
    if(this.isSetRaw()) {
      sb.append("raw:");
      if(this.raw == null) {
        sb.append("null");
      } else {
        sb.append(this.raw);
      }

      first = false;
    }

    if(this.isSetHtml()) {
      if(!first) {
        sb.append(", ");
      }

      sb.append("html:");
      if(this.html == null) {
        sb.append("null");
      } else {
        sb.append(this.html);
      }
    }

    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

  static {
    // Both factories must be registered before any read or write, which the static initializer
    // ensures at class load.
    schemes.put(StandardScheme.class, new Content.ContentStandardSchemeFactory());
    schemes.put(TupleScheme.class, new Content.ContentTupleSchemeFactory());
    EnumMap tmpMap = new EnumMap(Content._Fields.class);
    tmpMap.put(Content._Fields.RAW, new FieldMetaData("raw", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
    tmpMap.put(Content._Fields.HTML, new FieldMetaData("html", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the unmodifiable metadata globally so generic Thrift code can look up this
    // struct's field requirements and types.
    FieldMetaData.addStructMetaDataMap(Content.class, metaDataMap);
  }

  private static class ContentTupleScheme extends TupleScheme<Content> {
    private ContentTupleScheme() {
    }

    /**
     * Writes a two-bit presence set, bit 0 for raw and bit 1 for html, then only the present
     * strings, always raw before html. With only html set, the output is bit 1 followed by one
     * string.
     */
    public void write(TProtocol prot, Content struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      BitSet optionals = new BitSet();
      if(struct.isSetRaw()) {
        optionals.set(0);
      }

      if(struct.isSetHtml()) {
        optionals.set(1);
      }

      oprot.writeBitSet(optionals, 2);
      if(struct.isSetRaw()) {
        oprot.writeString(struct.raw);
      }

      if(struct.isSetHtml()) {
        oprot.writeString(struct.html);
      }

    }

    /**
     * Must mirror write exactly: read the same two bits, then the strings in the same order, since
     * tuple encoding carries no field ids to resync on.
     */
    public void read(TProtocol prot, Content struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      BitSet incoming = iprot.readBitSet(2);
      if(incoming.get(0)) {
        struct.raw = iprot.readString();
        struct.setRawIsSet(true);
      }

      if(incoming.get(1)) {
        struct.html = iprot.readString();
        struct.setHtmlIsSet(true);
      }
    }
  }

  private static class ContentTupleSchemeFactory implements SchemeFactory {
    private ContentTupleSchemeFactory() {
    }

    public Content.ContentTupleScheme getScheme() {
      return new Content.ContentTupleScheme();
    }
  }

  private static class ContentStandardScheme extends StandardScheme<Content> {
    private ContentStandardScheme() {
    }

    /**
     * Reads fields until the STOP marker. An unknown id, or a known id carrying a non-string type,
     * is skipped rather than rejected, so data written with other fields still decodes.
     */
    public void read(TProtocol iprot, Content struct) throws TException {
      iprot.readStructBegin();

      while(true) {
        TField schemeField = iprot.readFieldBegin();
        if(schemeField.type == TType.STOP) {
          iprot.readStructEnd();
          // validate has an empty body, so a struct with neither field present is accepted.
          struct.validate();
          return;
        }

        switch(schemeField.id) {
        case 1:
          if(schemeField.type == TType.STRING) {
            struct.raw = iprot.readString();
            struct.setRawIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if(schemeField.type == TType.STRING) {
            struct.html = iprot.readString();
            struct.setHtmlIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }

        iprot.readFieldEnd();
      }
    }

    /**
     * Emits a field only when it is present and ends with a field stop; unset fields take no
     * bytes.
     */
    public void write(TProtocol oprot, Content struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(Content.STRUCT_DESC);
      if(struct.raw != null && struct.isSetRaw()) {
        oprot.writeFieldBegin(Content.RAW_FIELD_DESC);
        oprot.writeString(struct.raw);
        oprot.writeFieldEnd();
      }

      if(struct.html != null && struct.isSetHtml()) {
        oprot.writeFieldBegin(Content.HTML_FIELD_DESC);
        oprot.writeString(struct.html);
        oprot.writeFieldEnd();
      }

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class ContentStandardSchemeFactory implements SchemeFactory {
    private ContentStandardSchemeFactory() {
    }

    public Content.ContentStandardScheme getScheme() {
      return new Content.ContentStandardScheme();
    }
  }

  public static enum _Fields implements TFieldIdEnum {
    RAW((short)1, "raw"),
    HTML((short)2, "html");


    /**
     * Filled in the static block below from every enum constant, keyed by field name ("raw",
     * "html").
     */
    private static final Map<String, Content._Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    public static Content._Fields findByThriftId(int fieldId) {
      switch(fieldId) {
      case 1:
        return RAW;
      case 2:
        return HTML;
      default:
        return null;
      }
    }

    static {
      Iterator iterator = EnumSet.allOf(Content._Fields.class).iterator();

      while(iterator.hasNext()) {
        Content._Fields field = (Content._Fields)iterator.next();
        byName.put(field.getFieldName(), field);
      }

    }

    private _Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return this._thriftId;
    }

    public String getFieldName() {
      return this._fieldName;
    }
  }
}
