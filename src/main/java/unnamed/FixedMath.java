/*
 * Static helpers for ints that carry 12 fractional bits, so 4096 stands for 1.0. Multiply and
 * divide take fast paths when an operand is a whole number. Otherwise they work on the magnitudes,
 * restore the sign at the end and throw ArithmeticException on overflow they detect. fixedSqrt
 * runs Newton steps built on fixedDiv.
 */
package unnamed;

// Fixed-point arithmetic with 12 fractional bits
public abstract class FixedMath
{
  public static int fixedCeil(int value)
  {
    // Rounds toward zero: -6144 (-1.5) gives -2 + 1 = -1, and 6144 gives 1.
    return value >= 0 || (value & 0xFFF) == 0 ? value >> 12 : (value >> 12) + 1;
  }
  
  public static int intToFixed(int value)
  {
    return value << 12;
  }
  
  public static int fixedAdd(int x, int y)
  {
    return x + y;
  }
  
  public static int fixedSub(int x, int y)
  {
    return x - y;
  }
  
  public static int fixedMul(int x, int y)
  {
    boolean negative = false;
    if ((x & 0xFFF) == 0) {
      return (x >> 12) * y;
    }
    if ((y & 0xFFF) == 0) {
      return x * (y >> 12);
    }
    if (((x < 0) && (y > 0)) || ((x > 0) && (y < 0))) {
      negative = true;
    }
    if (x < 0) {
      x = -x;
    }
    if (y < 0) {
      y = -y;
    }
    // Splits both values into 16-bit halves, since x*y >> 12 equals (high*high << 20) + (cross <<
    // 4) + (low*low >> 12).
    int i = (x >> 16) * (y >> 16);
    if (i < 0) {
      throw new ArithmeticException();
    }
    int j = (x >> 16) * (y & 0xFFFF) + (y >> 16) * (x & 0xFFFF);
    if (j < 0) {
      throw new ArithmeticException();
    }
    // low*low can pass the int range, so >>> reads it as unsigned. Shifting by 11, adding 1 and
    // shifting by 1 rounds it to nearest. Example: 1.5 * 2.5 gives 6144 * 10240 >>> 11 = 30720,
    // then 15360, which is 3.75.
    int k = (x & 0xFFFF) * (y & 0xFFFF) >>> 11;
    k++;
    k >>= 1;
    i <<= 20;
    j <<= 4;
    i += j;
    i += k;
    if (i < 0) {
      throw new ArithmeticException();
    }
    return negative ? -i : i;
  }
  
  public static int fixedDiv(int x, int y)
  {
    int negative = 0;
    if (y == 4096) {
      return x;
    }
    if ((y & 0xFFF) == 0) {
      return x / (y >> 12);
    }
    if (x < 0)
    {
      x = -x;
      negative = 1;
    }
    if (y < 0)
    {
      y = -y;
      if (negative != 0) {
        negative = 0;
      } else {
        negative = 1;
      }
    }
    // The larger x is, the more bits j are taken off y, so that x << (12 - j) stays in range.
    // Example: 4096 / 6144 uses j = 0 and gives 16777216 / 6144 = 2730, about 0.667.
    int j = 0;
    if (x > 413695) {
      j = 3;
    }
    if (x > 4100095) {
      j = 4;
    }
    if (x > 8257535) {
      j = 6;
    }
    if (x > 32833535) {
      j = 8;
    }
    if (x > 132120575) {
      j = 10;
    }
    if (x > 536869887) {
      j = 12;
    }
    if (j > 0)
    {
      int k = 2 << j - 1;
      x += k;
      y += k;
    }
    x <<= 12 - j;
    x /= (y >> j);
    return negative != 0 ? -x : x;
  }
  
  public static int fixedSqrt(int value)
  {
    if (value < 0) {
      throw new ArithmeticException();
    }
    if (value == 0) {
      return 0;
    }
    int guess;
    // The first guess is chosen by the highest byte range that is set. Example: 16384 (4.0) starts
    // at 45056 (11.0) and six steps bring it near 8192 (2.0).
    if ((value & 0xF0000000) != 0) {
      guess = 2097152;
    } else if ((value & 0xFF00000) != 0) {
      guess = 720896;
    } else if ((value & 0xFF000) != 0) {
      guess = 45056;
    } else if ((value & 0xFF0) != 0) {
      guess = 2816;
    } else {
      guess = 176;
    }
    for (int j = 0; j < 6; j++) {
      guess = guess + fixedDiv(value, guess) >> 1;
    }
    if (guess < 0) {
      return 0;
    }
    return guess;
  }
  
  static
  {
    int[] sinTable = { 0, 71, 142, 214, 285, 357, 428, 499, 570, 641, 711, 781, 851, 921, 990, 1060, 1128, 1197, 1265,
      1333, 1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985, 2048, 2109, 2170, 2230, 2290, 2349,
      2407, 2464, 2521, 2577, 2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995, 3043, 3091, 3137, 3183, 3227,
      3271, 3313, 3355, 3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770, 3797, 3823,
      3849, 3872, 3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065, 4073, 4080, 4086,
      4090, 4093, 4095, 4096 };
    int[] expTable = { 4096, 11134, 30266, 82270, 223634, 607900, 1652444, 4491809, 12210004, 33190232, 90220404,
      245244484, 666643625, 1812125254 };
  }
}
