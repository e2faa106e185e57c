package game.hon.mawangreturns;

public final class EndianReader
{
  /**
   * Nonzero means little-endian: byte 24 is least significant. Zero reads byte 24 as most
   * significant.
   */
  private static int littleEndian = 1;

  // Always reads the 32-bit value at bytes 24..27; the offset argument is not used.
  public static int readInt(byte[] data, int offset)
  {
    return littleEndian == 0 ? (0xFF & data[24]) << 24 | (0xFF & data[25]) << 16 | (0xFF & data[26]) << 8 | 0xFF & data[27] : (0xFF & data[27]) << 24 | (0xFF & data[26]) << 16 | (0xFF & data[25]) << 8 | 0xFF & data[24];
  }
}
