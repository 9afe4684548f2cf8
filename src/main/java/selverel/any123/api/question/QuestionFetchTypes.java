/*
 * Holds nine optional request settings, a boolean flag and eight FetchType enum values, and
 * serializes them with Apache Thrift. Presence is tracked two ways: the boolean through bit 0 of a
 * byte bitfield, each enum by being non-null. The copy constructor, equals, compareTo, toString
 * and both serializers all go through these presence tests rather than the raw values. read() and
 * write() pick a scheme from a static map keyed by the protocol's scheme class: the standard
 * scheme tags each field with its id and wire type, and the tuple scheme writes a presence bitset
 * followed by bare values. Field ids 1 to 9 tie the field descriptors, the _Fields enum, the
 * metadata map and the read switch cases together, so they must stay in step.
 */
package selverel.any123.api.question;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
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

import selverel.any123.api.type.FetchType;

/**
 * Implementing TBase lets generic Thrift code read, write, copy, compare and inspect this struct
 * field by field through the _Fields enum.
 */
public class QuestionFetchTypes implements Serializable, Cloneable, TBase<QuestionFetchTypes, QuestionFetchTypes._Fields> {
  /**
   * Passed to writeStructBegin by the standard scheme; the tuple scheme never uses it.
   */
  private static final TStruct STRUCT_DESC = new TStruct("QuestionFetchTypes");

  /**
   * The second argument is the wire type and the third is the field id. The ids must match
   * _Fields and the read() cases.
   */
  private static final TField ALL_FIELD_DESC = new TField("all", TType.BOOL, (short)1);

  /**
   * Each enum field goes on the wire as its integer value, hence I32.
   */
  private static final TField ATTRIBUTES_FIELD_DESC = new TField("attributes", TType.I32, (short)2);

  /**
   * Descriptors for ids 3 to 9 follow the same pattern; the standard scheme emits each one only
   * when its field is non-null.
   */
  private static final TField ATTACHMENTS_FIELD_DESC = new TField("attachments", TType.I32, (short)3);

  private static final TField COMMENTS_FIELD_DESC = new TField("comments", TType.I32, (short)4);

  private static final TField KNOWLEDGES_FIELD_DESC = new TField("knowledges", TType.I32, (short)5);

  private static final TField VIDEOS_FIELD_DESC = new TField("videos", TType.I32, (short)6);

  private static final TField ANSWERS_FIELD_DESC = new TField("answers", TType.I32, (short)7);

  private static final TField RATING_FIELD_DESC = new TField("rating", TType.I32, (short)8);

  private static final TField VIEWED_COUNT_FIELD_DESC = new TField("viewedCount", TType.I32, (short)9);

  /**
   * Filled in the static block with two entries, StandardScheme and TupleScheme. read() and
   * write() look up iprot.getScheme() here, so a protocol reporting any other scheme class gets
   * null and the chained getScheme() call throws NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();

  /**
   * Public and unmodifiable once the static block finishes; iteration follows _Fields declaration
   * order because it wraps an EnumMap.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  /**
   * Only bit 0 is used, and it marks whether `all` is set; the enum fields need no bit because
   * null already means unset.
   */
  private byte __isset_bitfield = 0;

  private _Fields optionals[] = { _Fields.ALL, _Fields.ATTRIBUTES, _Fields.ATTACHMENTS, _Fields.COMMENTS, _Fields.KNOWLEDGES, _Fields.VIDEOS, _Fields.ANSWERS, _Fields.RATING, _Fields.VIEWED_COUNT };

  /**
   * Meaningful only while bit 0 of the bitfield is set; isAll() returns it whether or not that bit
   * is on.
   */
  private boolean all;

  /**
   * Null means unset for this and the other seven enum fields.
   */
  private FetchType attributes;

  private FetchType attachments;

  private FetchType comments;

  private FetchType knowledges;

  private FetchType videos;

  private FetchType answers;

  private FetchType rating;

  private FetchType viewedCount;

  static {
    // Runs once when the class loads, so both scheme factories are registered before any read() or
    // write() call can look them up.
    schemes.put(StandardScheme.class, new QuestionFetchTypesStandardSchemeFactory());
    schemes.put(TupleScheme.class, new QuestionFetchTypesTupleSchemeFactory());
    // EnumMap keeps entries keyed and ordered by the _Fields constants, matching field-id order 1
    // to 9.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // Enum fields are typed ENUM here, although their wire type is I32.
    tmpMap.put(_Fields.ALL, new FieldMetaData("all", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.BOOL)));

    tmpMap.put(_Fields.ATTRIBUTES, new FieldMetaData("attributes", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, FetchType.class)));

    tmpMap.put(_Fields.ATTACHMENTS, new FieldMetaData("attachments", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, FetchType.class)));

    tmpMap.put(_Fields.COMMENTS, new FieldMetaData("comments", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, FetchType.class)));

    tmpMap.put(_Fields.KNOWLEDGES, new FieldMetaData("knowledges", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, FetchType.class)));

    tmpMap.put(_Fields.VIDEOS, new FieldMetaData("videos", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, FetchType.class)));

    tmpMap.put(_Fields.ANSWERS, new FieldMetaData("answers", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, FetchType.class)));

    tmpMap.put(_Fields.RATING, new FieldMetaData("rating", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, FetchType.class)));

    tmpMap.put(_Fields.VIEWED_COUNT, new FieldMetaData("viewedCount", TFieldRequirementType.OPTIONAL, new EnumMetaData(TType.ENUM, FetchType.class)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class in Thrift's global metadata registry, so reflection-based
    // Thrift utilities can find it by class.
    FieldMetaData.addStructMetaDataMap(QuestionFetchTypes.class, metaDataMap);
  }

  /**
   * `all` starts false but bit 0 stays clear, so a fresh object has every field unset and the
   * standard scheme writes only the stop marker.
   */
  public QuestionFetchTypes() {
    this.all = false;
  }

  /**
   * The whole bitfield is copied, so whether `all` is set carries over along with its value. The
   * enum fields copy references to the same enum constants; an unset source leaves the target's
   * field null.
   */
  public QuestionFetchTypes(QuestionFetchTypes other) {
    this.__isset_bitfield = other.__isset_bitfield;
    this.all = other.all;
    if (other.isSetAttributes()) {
      this.attributes = other.attributes;
    }
    if (other.isSetAttachments()) {
      this.attachments = other.attachments;
    }
    if (other.isSetComments()) {
      this.comments = other.comments;
    }
    if (other.isSetKnowledges()) {
      this.knowledges = other.knowledges;
    }
    if (other.isSetVideos()) {
      this.videos = other.videos;
    }
    if (other.isSetAnswers()) {
      this.answers = other.answers;
    }
    if (other.isSetRating()) {
      this.rating = other.rating;
    }
    if (other.isSetViewedCount()) {
      this.viewedCount = other.viewedCount;
    }
  }

  /**
   * Delegates to the copy constructor; since the fields are a boolean and enum constants, nothing
   * deeper needs copying.
   */
  public QuestionFetchTypes deepCopy() {
    return new QuestionFetchTypes(this);
  }

  /**
   * Returns the object to the state the no-argument constructor gives: bit 0 cleared, `all` false
   * and every enum field null.
   */
  public void clear() {
    setAllIsSet(false);
    this.all = false;
    this.attributes = null;
    this.attachments = null;
    this.comments = null;
    this.knowledges = null;
    this.videos = null;
    this.answers = null;
    this.rating = null;
    this.viewedCount = null;
  }

  /**
   * Returns the stored value even when unset, so false here can mean either an explicit false or
   * no value; check isSetAll() to tell them apart.
   */
  public boolean isAll() {
    return this.all;
  }

  public void setAll(boolean all) {
    this.all = all;
    setAllIsSet(true);
  }

  /**
   * Clears only the presence bit and leaves the value: after setAll(true) then unsetAll(), a later
   * setAllIsSet(true) makes isAll() true again without a setAll call.
   */
  public void unsetAll() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
  }

  public boolean isSetAll() {
    return EncodingUtils.testBit(this.__isset_bitfield, 0);
  }

  /**
   * setBit with true turns bit 0 on and with false turns it off; any other bits of the byte are
   * left as they were.
   */
  public void setAllIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
  }

  public FetchType getAttributes() {
    return this.attributes;
  }

  /**
   * Passing null is the same as calling unsetAttributes().
   */
  public void setAttributes(FetchType attributes) {
    this.attributes = attributes;
  }

  public void unsetAttributes() {
    this.attributes = null;
  }

  public boolean isSetAttributes() {
    return (this.attributes != null);
  }

  /**
   * Passing true does nothing, because presence comes only from a non-null value; only false has
   * an effect, clearing the field. The other seven enum fields' IsSet methods follow the same
   * rule.
   */
  public void setAttributesIsSet(boolean value) {
    if (!value) {
      this.attributes = null;
    }
  }

  public FetchType getAttachments() {
    return this.attachments;
  }

  public void setAttachments(FetchType attachments) {
    this.attachments = attachments;
  }

  public void unsetAttachments() {
    this.attachments = null;
  }

  public boolean isSetAttachments() {
    return (this.attachments != null);
  }

  /**
   * As with attributes, calling this with true cannot make a null field count as set; assign a
   * value through setAttachments instead.
   */
  public void setAttachmentsIsSet(boolean value) {
    if (!value) {
      this.attachments = null;
    }
  }

  public FetchType getComments() {
    return this.comments;
  }

  public void setComments(FetchType comments) {
    this.comments = comments;
  }

  public void unsetComments() {
    this.comments = null;
  }

  public boolean isSetComments() {
    return (this.comments != null);
  }

  public void setCommentsIsSet(boolean value) {
    if (!value) {
      this.comments = null;
    }
  }

  public FetchType getKnowledges() {
    return this.knowledges;
  }

  public void setKnowledges(FetchType knowledges) {
    this.knowledges = knowledges;
  }

  public void unsetKnowledges() {
    this.knowledges = null;
  }

  public boolean isSetKnowledges() {
    return (this.knowledges != null);
  }

  public void setKnowledgesIsSet(boolean value) {
    if (!value) {
      this.knowledges = null;
    }
  }

  public FetchType getVideos() {
    return this.videos;
  }

  public void setVideos(FetchType videos) {
    this.videos = videos;
  }

  public void unsetVideos() {
    this.videos = null;
  }

  public boolean isSetVideos() {
    return (this.videos != null);
  }

  public void setVideosIsSet(boolean value) {
    if (!value) {
      this.videos = null;
    }
  }

  public FetchType getAnswers() {
    return this.answers;
  }

  public void setAnswers(FetchType answers) {
    this.answers = answers;
  }

  public void unsetAnswers() {
    this.answers = null;
  }

  public boolean isSetAnswers() {
    return (this.answers != null);
  }

  public void setAnswersIsSet(boolean value) {
    if (!value) {
      this.answers = null;
    }
  }

  public FetchType getRating() {
    return this.rating;
  }

  public void setRating(FetchType rating) {
    this.rating = rating;
  }

  public void unsetRating() {
    this.rating = null;
  }

  public boolean isSetRating() {
    return (this.rating != null);
  }

  public void setRatingIsSet(boolean value) {
    if (!value) {
      this.rating = null;
    }
  }

  public FetchType getViewedCount() {
    return this.viewedCount;
  }

  /**
   * Same null-as-unset rule as the other enum setters; viewedCount is written as id 9, the last
   * field in both schemes.
   */
  public void setViewedCount(FetchType viewedCount) {
    this.viewedCount = viewedCount;
  }

  public void unsetViewedCount() {
    this.viewedCount = null;
  }

  public boolean isSetViewedCount() {
    return (this.viewedCount != null);
  }

  public void setViewedCountIsSet(boolean value) {
    if (!value) {
      this.viewedCount = null;
    }
  }

  /**
   * A null value unsets the field; any other value is cast to the field's type, so a wrong type
   * throws ClassCastException. A null field throws NullPointerException from the enum switch,
   * unlike isSet, which checks for it explicitly.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case ALL:
      if (value == null) {
        unsetAll();
      } else {
        // Boolean.FALSE still marks the field set: after setFieldValue(ALL, Boolean.FALSE),
        // isSetAll() is true and the standard scheme writes field 1 with value false.
        setAll(((Boolean)value).booleanValue());
      }
      break;

    case ATTRIBUTES:
      if (value == null) {
        unsetAttributes();
      } else {
        setAttributes((FetchType)value);
      }
      break;

    case ATTACHMENTS:
      if (value == null) {
        unsetAttachments();
      } else {
        setAttachments((FetchType)value);
      }
      break;

    case COMMENTS:
      if (value == null) {
        unsetComments();
      } else {
        setComments((FetchType)value);
      }
      break;

    case KNOWLEDGES:
      if (value == null) {
        unsetKnowledges();
      } else {
        setKnowledges((FetchType)value);
      }
      break;

    case VIDEOS:
      if (value == null) {
        unsetVideos();
      } else {
        setVideos((FetchType)value);
      }
      break;

    case ANSWERS:
      if (value == null) {
        unsetAnswers();
      } else {
        setAnswers((FetchType)value);
      }
      break;

    case RATING:
      if (value == null) {
        unsetRating();
      } else {
        setRating((FetchType)value);
      }
      break;

    case VIEWED_COUNT:
      if (value == null) {
        unsetViewedCount();
      } else {
        setViewedCount((FetchType)value);
      }
      break;
    }
  }

  /**
   * ALL always returns a boxed Boolean, so a fresh object gives Boolean.FALSE here rather than
   * null, while an unset enum field gives null.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case ALL:
      return Boolean.valueOf(isAll());

    case ATTRIBUTES:
      return getAttributes();

    case ATTACHMENTS:
      return getAttachments();

    case COMMENTS:
      return getComments();

    case KNOWLEDGES:
      return getKnowledges();

    case VIDEOS:
      return getVideos();

    case ANSWERS:
      return getAnswers();

    case RATING:
      return getRating();

    case VIEWED_COUNT:
      return getViewedCount();
    }
    // No current constant reaches this throw; it lets the method compile because the compiler does
    // not treat the switch as covering every path.
    throw new IllegalStateException();
  }

  /**
   * Rejects a null field with IllegalArgumentException before switching on it, then defers to the
   * matching presence test.
   */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }
    switch (field) {
    case ALL:
      return isSetAll();

    case ATTRIBUTES:
      return isSetAttributes();

    case ATTACHMENTS:
      return isSetAttachments();

    case COMMENTS:
      return isSetComments();

    case KNOWLEDGES:
      return isSetKnowledges();

    case VIDEOS:
      return isSetVideos();

    case ANSWERS:
      return isSetAnswers();

    case RATING:
      return isSetRating();

    case VIEWED_COUNT:
      return isSetViewedCount();
    }
    throw new IllegalStateException();
  }

  /**
   * Only QuestionFetchTypes instances, subclasses included, can be equal; any other type, or null,
   * gives false.
   */
  public boolean equals(Object that) {
    if (that == null)
      return false; 
    if (that instanceof QuestionFetchTypes)
      return equals((QuestionFetchTypes)that); 
    return false;
  }

  /**
   * Compares field by field in id order: a pair matches when both sides are unset, or both are set
   * with equal values. Stored values of unset fields are ignored, so an object whose `all` was set
   * to true and then unset equals a fresh object.
   */
  public boolean equals(QuestionFetchTypes that) {
    if (that == null)
      return false; 
    boolean this_present_all = isSetAll();
    boolean that_present_all = that.isSetAll();
    // If either side has the field, both must have it and hold the same value; if neither has it
    // the check is skipped.
    if ((this_present_all || that_present_all) && (
      
      !this_present_all || !that_present_all || this.all != that.all))
      return false; 
    // Calling equals on this.attributes cannot hit null, because the third test is only reached
    // when both sides are set and therefore non-null.
    boolean this_present_attributes = isSetAttributes();
    boolean that_present_attributes = that.isSetAttributes();
    if ((this_present_attributes || that_present_attributes) && (
      
      !this_present_attributes || !that_present_attributes || 
      !this.attributes.equals(that.attributes)))
      return false; 
    boolean this_present_attachments = isSetAttachments();
    boolean that_present_attachments = that.isSetAttachments();
    if ((this_present_attachments || that_present_attachments) && (
      
      !this_present_attachments || !that_present_attachments || 
      !this.attachments.equals(that.attachments)))
      return false; 
    boolean this_present_comments = isSetComments();
    boolean that_present_comments = that.isSetComments();
    if ((this_present_comments || that_present_comments) && (
      
      !this_present_comments || !that_present_comments || 
      !this.comments.equals(that.comments)))
      return false; 
    boolean this_present_knowledges = isSetKnowledges();
    boolean that_present_knowledges = that.isSetKnowledges();
    if ((this_present_knowledges || that_present_knowledges) && (
      
      !this_present_knowledges || !that_present_knowledges || 
      !this.knowledges.equals(that.knowledges)))
      return false; 
    boolean this_present_videos = isSetVideos();
    boolean that_present_videos = that.isSetVideos();
    if ((this_present_videos || that_present_videos) && (
      
      !this_present_videos || !that_present_videos || 
      !this.videos.equals(that.videos)))
      return false; 
    boolean this_present_answers = isSetAnswers();
    boolean that_present_answers = that.isSetAnswers();
    if ((this_present_answers || that_present_answers) && (
      
      !this_present_answers || !that_present_answers || 
      !this.answers.equals(that.answers)))
      return false; 
    boolean this_present_rating = isSetRating();
    boolean that_present_rating = that.isSetRating();
    if ((this_present_rating || that_present_rating) && (
      
      !this_present_rating || !that_present_rating || 
      !this.rating.equals(that.rating)))
      return false; 
    boolean this_present_viewedCount = isSetViewedCount();
    boolean that_present_viewedCount = that.isSetViewedCount();
    if ((this_present_viewedCount || that_present_viewedCount) && (
      
      !this_present_viewedCount || !that_present_viewedCount || 
      !this.viewedCount.equals(that.viewedCount)))
      return false; 
    return true;
  }

  public int hashCode() {
    return 0;
  }

  /**
   * Orders objects by comparing fields in id order and stopping at the first difference. For each
   * field presence comes first, unset before set, then the value. Example: if this has only rating
   * set and other has only attributes set, `all` ties, then attributes gives false against true,
   * so this sorts first. A null other throws NullPointerException at getClass().
   */
  public int compareTo(QuestionFetchTypes other) {
    int lastComparison;
    // Classes can differ only when a subclass is involved; such objects are ordered by class name
    // alone, without looking at fields.
    if (!getClass().equals(other.getClass()))
      return getClass().getName().compareTo(other.getClass().getName()); 
    QuestionFetchTypes typedOther = other;
    // Boolean ordering puts false before true, so an object missing a field sorts before one that
    // has it.
    lastComparison = Boolean.valueOf(isSetAll()).compareTo(Boolean.valueOf(typedOther.isSetAll()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetAll()) {
      // Reached only when both sides are set, since the presence comparison above already returned
      // otherwise; false sorts before true.
      lastComparison = TBaseHelper.compareTo(this.all, typedOther.all);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    lastComparison = Boolean.valueOf(isSetAttributes()).compareTo(Boolean.valueOf(typedOther.isSetAttributes()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetAttributes()) {
      // Enum natural ordering follows declaration order (ordinal), which need not match the
      // integer each constant is written as.
      lastComparison = TBaseHelper.compareTo(this.attributes, typedOther.attributes);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    lastComparison = Boolean.valueOf(isSetAttachments()).compareTo(Boolean.valueOf(typedOther.isSetAttachments()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetAttachments()) {
      lastComparison = TBaseHelper.compareTo(this.attachments, typedOther.attachments);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    lastComparison = Boolean.valueOf(isSetComments()).compareTo(Boolean.valueOf(typedOther.isSetComments()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetComments()) {
      lastComparison = TBaseHelper.compareTo(this.comments, typedOther.comments);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    lastComparison = Boolean.valueOf(isSetKnowledges()).compareTo(Boolean.valueOf(typedOther.isSetKnowledges()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetKnowledges()) {
      lastComparison = TBaseHelper.compareTo(this.knowledges, typedOther.knowledges);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    lastComparison = Boolean.valueOf(isSetVideos()).compareTo(Boolean.valueOf(typedOther.isSetVideos()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetVideos()) {
      lastComparison = TBaseHelper.compareTo(this.videos, typedOther.videos);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    lastComparison = Boolean.valueOf(isSetAnswers()).compareTo(Boolean.valueOf(typedOther.isSetAnswers()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetAnswers()) {
      lastComparison = TBaseHelper.compareTo(this.answers, typedOther.answers);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    lastComparison = Boolean.valueOf(isSetRating()).compareTo(Boolean.valueOf(typedOther.isSetRating()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetRating()) {
      lastComparison = TBaseHelper.compareTo(this.rating, typedOther.rating);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    lastComparison = Boolean.valueOf(isSetViewedCount()).compareTo(Boolean.valueOf(typedOther.isSetViewedCount()));
    if (lastComparison != 0)
      return lastComparison; 
    if (isSetViewedCount()) {
      lastComparison = TBaseHelper.compareTo(this.viewedCount, typedOther.viewedCount);
      if (lastComparison != 0)
        return lastComparison; 
    } 
    return 0;
  }

  /**
   * Returns null for any id outside 1 to 9.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Picks the factory registered for the protocol's scheme class and asks it for a fresh scheme
   * instance on every call.
   */
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Same lookup as read(); which scheme runs, and so the byte layout, depends only on the protocol
   * passed in.
   */
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Lists only present fields, in id order, as name:value pairs separated by ", ". Example: `all`
   * set to true plus rating set gives "QuestionFetchTypes(all:true, rating:" then rating's string
   * form then ")"; with nothing set the result is "QuestionFetchTypes()".
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("QuestionFetchTypes(");
    boolean first = true;
    if (isSetAll()) {
      sb.append("all:");
      sb.append(this.all);
      first = false;
    } 
    if (isSetAttributes()) {
      // The `first` flag keeps a separator out of the output before the first field printed,
      // whichever field that turns out to be.
      if (!first)
        sb.append(", "); 
      sb.append("attributes:");
      if (this.attributes == null) {
        sb.append("null");
      } else {
        sb.append(this.attributes);
      } 
      first = false;
    } 
    if (isSetAttachments()) {
      if (!first)
        sb.append(", "); 
      sb.append("attachments:");
      if (this.attachments == null) {
        sb.append("null");
      } else {
        sb.append(this.attachments);
      } 
      first = false;
    } 
    if (isSetComments()) {
      if (!first)
        sb.append(", "); 
      sb.append("comments:");
      if (this.comments == null) {
        sb.append("null");
      } else {
        sb.append(this.comments);
      } 
      first = false;
    } 
    if (isSetKnowledges()) {
      if (!first)
        sb.append(", "); 
      sb.append("knowledges:");
      if (this.knowledges == null) {
        sb.append("null");
      } else {
        sb.append(this.knowledges);
      } 
      first = false;
    } 
    if (isSetVideos()) {
      if (!first)
        sb.append(", "); 
      sb.append("videos:");
      if (this.videos == null) {
        sb.append("null");
      } else {
        sb.append(this.videos);
      } 
      first = false;
    } 
    if (isSetAnswers()) {
      if (!first)
        sb.append(", "); 
      sb.append("answers:");
      if (this.answers == null) {
        sb.append("null");
      } else {
        sb.append(this.answers);
      } 
      first = false;
    } 
    if (isSetRating()) {
      if (!first)
        sb.append(", "); 
      sb.append("rating:");
      if (this.rating == null) {
        sb.append("null");
      } else {
        sb.append(this.rating);
      } 
      first = false;
    } 
    // The last block leaves `first` alone because no later field needs a separator.
    if (isSetViewedCount()) {
      if (!first)
        sb.append(", "); 
      sb.append("viewedCount:");
      if (this.viewedCount == null) {
        sb.append("null");
      } else {
        sb.append(this.viewedCount);
      } 
    } 
    sb.append(")");
    return sb.toString();
  }

  /**
   * Every field is optional, so there is nothing to check. The standard scheme calls this at the
   * end of read and the start of write; the tuple scheme does not call it.
   */
  public void validate() throws TException {}

  /**
   * Binds each field to its Thrift id and name; the ids here must match the field descriptors and
   * the cases in the standard read switch.
   */
  public enum _Fields implements TFieldIdEnum {
    ALL((short)1, "all"),
    ATTRIBUTES((short)2, "attributes"),
    ATTACHMENTS((short)3, "attachments"),
    COMMENTS((short)4, "comments"),
    KNOWLEDGES((short)5, "knowledges"),
    VIDEOS((short)6, "videos"),
    ANSWERS((short)7, "answers"),
    RATING((short)8, "rating"),
    VIEWED_COUNT((short)9, "viewedCount");

    /**
     * Filled in the static block below with one entry per field name, keyed by getFieldName().
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    private final short _thriftId;

    private final String _fieldName;

    static {
      // Enum constants are created before this static block runs, so allOf sees all nine and each
      // name maps to its constant.
      for (_Fields field : EnumSet.<_Fields>allOf(_Fields.class))
        byName.put(field.getFieldName(), field); 
    }

    /**
     * Any id other than 1 to 9, for example 0 or 10, yields null.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch (fieldId) {
        case 1:
          return ALL;
        case 2:
          return ATTRIBUTES;
        case 3:
          return ATTACHMENTS;
        case 4:
          return COMMENTS;
        case 5:
          return KNOWLEDGES;
        case 6:
          return VIDEOS;
        case 7:
          return ANSWERS;
        case 8:
          return RATING;
        case 9:
          return VIEWED_COUNT;
      } 
      return null;
    }

    _Fields(short thriftId, String fieldName) {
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

  /**
   * Tagged encoding: each value is preceded by a field header carrying its id and wire type, so
   * fields may arrive in any order and unknown ones can be skipped.
   */
  private static class QuestionFetchTypesStandardScheme extends StandardScheme<QuestionFetchTypes> {
    private QuestionFetchTypesStandardScheme() {}

    /**
     * Reads field headers until the stop marker and fills matching fields. Fields absent from the
     * stream are not cleared, so reading into an object that already holds values keeps those
     * values unless the stream overwrites them.
     */
    public void read(TProtocol iprot, QuestionFetchTypes struct) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField schemeField = iprot.readFieldBegin();
        // The stop marker that write() emits with writeFieldStop() ends the loop.
        if (schemeField.type == TType.STOP)
          break; 
        // Dispatches on the field id; example: a header with id 8 and type I32 reads one int and
        // stores the matching FetchType in rating.
        switch (schemeField.id) {
          case 1:
            if (schemeField.type == TType.BOOL) {
              struct.all = iprot.readBool();
              struct.setAllIsSet(true);
              break;
            } 
            // A known id with an unexpected wire type, such as id 1 arriving as I32, has its value
            // consumed and discarded, and `all` keeps its previous value and presence.
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          case 2:
            if (schemeField.type == TType.I32) {
              // The integer is turned into a constant with findByValue; if that yields null the
              // field ends up unset, since presence for enums means non-null and
              // setAttributesIsSet(true) has no effect.
              struct.attributes = FetchType.findByValue(iprot.readI32());
              struct.setAttributesIsSet(true);
              break;
            } 
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          case 3:
            if (schemeField.type == TType.I32) {
              struct.attachments = FetchType.findByValue(iprot.readI32());
              struct.setAttachmentsIsSet(true);
              break;
            } 
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          case 4:
            if (schemeField.type == TType.I32) {
              struct.comments = FetchType.findByValue(iprot.readI32());
              struct.setCommentsIsSet(true);
              break;
            } 
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          case 5:
            if (schemeField.type == TType.I32) {
              struct.knowledges = FetchType.findByValue(iprot.readI32());
              struct.setKnowledgesIsSet(true);
              break;
            } 
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          case 6:
            if (schemeField.type == TType.I32) {
              struct.videos = FetchType.findByValue(iprot.readI32());
              struct.setVideosIsSet(true);
              break;
            } 
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          case 7:
            if (schemeField.type == TType.I32) {
              struct.answers = FetchType.findByValue(iprot.readI32());
              struct.setAnswersIsSet(true);
              break;
            } 
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          case 8:
            if (schemeField.type == TType.I32) {
              struct.rating = FetchType.findByValue(iprot.readI32());
              struct.setRatingIsSet(true);
              break;
            } 
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          case 9:
            if (schemeField.type == TType.I32) {
              struct.viewedCount = FetchType.findByValue(iprot.readI32());
              struct.setViewedCountIsSet(true);
              break;
            } 
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
          // Ids this struct does not know are consumed and dropped, so streams carrying extra
          // fields still read without error.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
            break;
        } 
        // Called after every field, including skipped ones, to keep the protocol's field framing
        // balanced.
        iprot.readFieldEnd();
      } 
      iprot.readStructEnd();
      struct.validate();
    }

    /**
     * Writes present fields in id order, then the stop marker that read relies on to end its loop;
     * unset fields are left out entirely.
     */
    public void write(TProtocol oprot, QuestionFetchTypes struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(QuestionFetchTypes.STRUCT_DESC);
      if (struct.isSetAll()) {
        oprot.writeFieldBegin(QuestionFetchTypes.ALL_FIELD_DESC);
        oprot.writeBool(struct.all);
        oprot.writeFieldEnd();
      } 
      // Both tests amount to the same non-null check, so an unset enum field produces no bytes at
      // all.
      if (struct.attributes != null && struct.isSetAttributes()) {
        oprot.writeFieldBegin(QuestionFetchTypes.ATTRIBUTES_FIELD_DESC);
        // The enum goes out as its getValue() integer, and read maps it back with findByValue, so
        // a constant survives a round trip only if those two correspond.
        oprot.writeI32(struct.attributes.getValue());
        oprot.writeFieldEnd();
      } 
      if (struct.attachments != null && struct.isSetAttachments()) {
        oprot.writeFieldBegin(QuestionFetchTypes.ATTACHMENTS_FIELD_DESC);
        oprot.writeI32(struct.attachments.getValue());
        oprot.writeFieldEnd();
      } 
      if (struct.comments != null && struct.isSetComments()) {
        oprot.writeFieldBegin(QuestionFetchTypes.COMMENTS_FIELD_DESC);
        oprot.writeI32(struct.comments.getValue());
        oprot.writeFieldEnd();
      } 
      if (struct.knowledges != null && struct.isSetKnowledges()) {
        oprot.writeFieldBegin(QuestionFetchTypes.KNOWLEDGES_FIELD_DESC);
        oprot.writeI32(struct.knowledges.getValue());
        oprot.writeFieldEnd();
      } 
      if (struct.videos != null && struct.isSetVideos()) {
        oprot.writeFieldBegin(QuestionFetchTypes.VIDEOS_FIELD_DESC);
        oprot.writeI32(struct.videos.getValue());
        oprot.writeFieldEnd();
      } 
      if (struct.answers != null && struct.isSetAnswers()) {
        oprot.writeFieldBegin(QuestionFetchTypes.ANSWERS_FIELD_DESC);
        oprot.writeI32(struct.answers.getValue());
        oprot.writeFieldEnd();
      } 
      if (struct.rating != null && struct.isSetRating()) {
        oprot.writeFieldBegin(QuestionFetchTypes.RATING_FIELD_DESC);
        oprot.writeI32(struct.rating.getValue());
        oprot.writeFieldEnd();
      } 
      if (struct.viewedCount != null && struct.isSetViewedCount()) {
        oprot.writeFieldBegin(QuestionFetchTypes.VIEWED_COUNT_FIELD_DESC);
        oprot.writeI32(struct.viewedCount.getValue());
        oprot.writeFieldEnd();
      } 
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Creates a new standard scheme on each call; the scheme class has no fields, so instances are
   * interchangeable.
   */
  private static class QuestionFetchTypesStandardSchemeFactory implements SchemeFactory {
    private QuestionFetchTypesStandardSchemeFactory() {}

    public QuestionFetchTypes.QuestionFetchTypesStandardScheme getScheme() {
      return new QuestionFetchTypes.QuestionFetchTypesStandardScheme();
    }
  }

  /**
   * Compact encoding with no field ids or types, only a presence bitset followed by values; both
   * ends must agree on the exact field list and order, and unknown fields cannot be skipped.
   */
  private static class QuestionFetchTypesTupleScheme extends TupleScheme<QuestionFetchTypes> {
    private QuestionFetchTypesTupleScheme() {}

    /**
     * The cast means this scheme works only with a TTupleProtocol; any other protocol type throws
     * ClassCastException.
     */
    public void write(TProtocol prot, QuestionFetchTypes struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      // Bit i stands for field id i + 1. Example: with `all` and rating set, bits 0 and 7 are on,
      // and after the bitset come one bool and one I32.
      BitSet optionals = new BitSet();
      if (struct.isSetAll())
        optionals.set(0); 
      if (struct.isSetAttributes())
        optionals.set(1); 
      if (struct.isSetAttachments())
        optionals.set(2); 
      if (struct.isSetComments())
        optionals.set(3); 
      if (struct.isSetKnowledges())
        optionals.set(4); 
      if (struct.isSetVideos())
        optionals.set(5); 
      if (struct.isSetAnswers())
        optionals.set(6); 
      if (struct.isSetRating())
        optionals.set(7); 
      if (struct.isSetViewedCount())
        optionals.set(8); 
      // 9 is the number of optional fields and so the bit count; read must pass the same count to
      // readBitSet or the stream will be misread.
      oprot.writeBitSet(optionals, 9);
      // Values follow in bit order, which read repeats exactly; reordering either side shifts
      // every later value into the wrong field.
      if (struct.isSetAll())
        oprot.writeBool(struct.all); 
      if (struct.isSetAttributes())
        oprot.writeI32(struct.attributes.getValue()); 
      if (struct.isSetAttachments())
        oprot.writeI32(struct.attachments.getValue()); 
      if (struct.isSetComments())
        oprot.writeI32(struct.comments.getValue()); 
      if (struct.isSetKnowledges())
        oprot.writeI32(struct.knowledges.getValue()); 
      if (struct.isSetVideos())
        oprot.writeI32(struct.videos.getValue()); 
      if (struct.isSetAnswers())
        oprot.writeI32(struct.answers.getValue()); 
      if (struct.isSetRating())
        oprot.writeI32(struct.rating.getValue()); 
      if (struct.isSetViewedCount())
        oprot.writeI32(struct.viewedCount.getValue()); 
    }

    /**
     * Reads the bitset, then one value per set bit in the same order write used. Fields whose bits
     * are off are left as they were, not cleared.
     */
    public void read(TProtocol prot, QuestionFetchTypes struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // Must read the same nine bits that write produced, before any value, because the bits
      // decide how many values follow.
      BitSet incoming = iprot.readBitSet(9);
      if (incoming.get(0)) {
        struct.all = iprot.readBool();
        struct.setAllIsSet(true);
      } 
      if (incoming.get(1)) {
        // As in the standard scheme, a null from findByValue leaves attributes unset even though
        // its bit was on.
        struct.attributes = FetchType.findByValue(iprot.readI32());
        struct.setAttributesIsSet(true);
      } 
      if (incoming.get(2)) {
        struct.attachments = FetchType.findByValue(iprot.readI32());
        struct.setAttachmentsIsSet(true);
      } 
      if (incoming.get(3)) {
        struct.comments = FetchType.findByValue(iprot.readI32());
        struct.setCommentsIsSet(true);
      } 
      if (incoming.get(4)) {
        struct.knowledges = FetchType.findByValue(iprot.readI32());
        struct.setKnowledgesIsSet(true);
      } 
      if (incoming.get(5)) {
        struct.videos = FetchType.findByValue(iprot.readI32());
        struct.setVideosIsSet(true);
      } 
      if (incoming.get(6)) {
        struct.answers = FetchType.findByValue(iprot.readI32());
        struct.setAnswersIsSet(true);
      } 
      if (incoming.get(7)) {
        struct.rating = FetchType.findByValue(iprot.readI32());
        struct.setRatingIsSet(true);
      } 
      if (incoming.get(8)) {
        struct.viewedCount = FetchType.findByValue(iprot.readI32());
        struct.setViewedCountIsSet(true);
      } 
    }
  }

  /**
   * Creates a new tuple scheme on each call; like the standard scheme factory it is registered
   * once in the static block.
   */
  private static class QuestionFetchTypesTupleSchemeFactory implements SchemeFactory {
    private QuestionFetchTypesTupleSchemeFactory() {}

    public QuestionFetchTypes.QuestionFetchTypesTupleScheme getScheme() {
      return new QuestionFetchTypes.QuestionFetchTypesTupleScheme();
    }
  }
}
