/*
 * Defines eleven book-version constants, each mapped to a Thrift integer code from 0 to 10.
 */
package selverel.any123.api.standard;

public enum BookVersion implements org.apache.thrift.TEnum {
  REN_JIAO(0),
  SU_JIAO(1),
  XIANG_JIAO(2),
  YI_LIN(3),
  LU_JIAO(4),
  HU_JIAO(5),
  BEI_SHI_DA(6),
  WAI_YAN_SHE(7),
  YUE_JIAO(8),
  YUE_LU(9),
  ZHONG_TU(10);

  /**
   * The code is set once per constant, so reordering the constants keeps existing codes intact.
   */
  private final int value;

  private BookVersion(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
