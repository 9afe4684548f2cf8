package selverel.any123.api.standard;

/**
 * Values are contiguous from 0 to 24, and findByValue mirrors that range exactly. A new constant
 * needs a matching case there too.
 */
public enum Grade implements org.apache.thrift.TEnum {
  G00(0),
  G01(1),
  G02(2),
  G03(3),
  G04(4),
  G05(5),
  G06(6),
  G07(7),
  G08(8),
  G09(9),
  G10(10),
  G11(11),
  G12(12),
  G13(13),
  G14(14),
  G15(15),
  G16(16),
  G17(17),
  G18(18),
  G19(19),
  G20(20),
  G21(21),
  G22(22),
  G23(23),
  G24(24);

  private final int value;

  private Grade(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static Grade findByValue(int value) { 
    // Every code from 0 to 24 maps to the constant of the same number. Any other int, including a
    // negative one, falls to the default and yields null, so callers must check the result before
    // use.
    switch (value) {
      case 0:
        return G00;
      case 1:
        return G01;
      case 2:
        return G02;
      case 3:
        return G03;
      case 4:
        return G04;
      case 5:
        return G05;
      case 6:
        return G06;
      case 7:
        return G07;
      case 8:
        return G08;
      case 9:
        return G09;
      case 10:
        return G10;
      case 11:
        return G11;
      case 12:
        return G12;
      case 13:
        return G13;
      case 14:
        return G14;
      case 15:
        return G15;
      case 16:
        return G16;
      case 17:
        return G17;
      case 18:
        return G18;
      case 19:
        return G19;
      case 20:
        return G20;
      case 21:
        return G21;
      case 22:
        return G22;
      case 23:
        return G23;
      case 24:
        return G24;
      default:
        return null;
    }
  }
}
