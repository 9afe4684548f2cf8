/*
 * Defines four action constants, each carrying a fixed Thrift integer code from 0 to 3.
 */
package selverel.any123.api.searcher;

public enum ActionType implements org.apache.thrift.TEnum {
  SET(0),
  DEL(1),
  ADD(2),
  INC(3);

  /**
   * The code is set once per constant, so reordering the constants leaves the codes unchanged.
   */
  private final int value;

  private ActionType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
