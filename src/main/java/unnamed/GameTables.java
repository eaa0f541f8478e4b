/*
 * Holds fixed lookup tables: six formation layouts with matching coordinate and rank rows, a
 * 16-entry frame offset table read by the team picker, and three eight-entry colour tables.
 * Nothing here is computed, so the tables stay in step only by hand, and changing one layout means
 * changing its row in every formation table.
 */
package unnamed;

public abstract class GameTables {
  /**
   * Each of the six rows sums to 10, e.g. 5+4+1. Row i gives how many 1s, 2s and 3s appear in
   * positionRanks[i].
   */
  public static final int[][] formationLayouts = {
    {5, 4, 1},
    {5, 3, 2},
    {4, 5, 1},
    {4, 4, 2},
    {4, 3, 3},
    {3, 5, 2}
  };

  /**
   * Six entries, the same count as formationLayouts rows.
   */
  public static final int[] playerCounts = {9, 9, 9, 9, 8, 9};

  /**
   * One entry per layout, each a pair of ten-value arrays; the ten slots line up with the ten
   * entries of the same positionRanks row.
   */
  public static final int[][][] playerPositions = {
    {
      {-2200, -1200, 0, 1200, 2200, -2100, -700, 700, 2100, 0},
      {-3400, -2600, -3400, -2600, -3400, 0, 0, 0, 0, 2000}
    },
    {
      {-2200, -1200, 0, 1200, 2200, -1600, 0, 1600, -1000, 1000},
      {-3400, -2600, -3400, -2600, -3400, 0, 0, 0, 2600, 2600}
    },
    {
      {-2100, -700, 700, 2100, -2200, -1200, 0, 1200, 2200, 0},
      {-3000, -3000, -3000, -3000, -400, 400, -400, 400, -400, 2000}
    },
    {
      {-2100, -700, 700, 2100, -2100, -700, 700, 2100, -1000, 1000},
      {-3000, -3000, -3000, -3000, 0, 0, 0, 0, 2600, 2600}
    },
    {
      {-2100, -700, 700, 2100, -1600, 0, 1600, -1600, 0, 1600},
      {-3000, -3000, -3000, -3000, 0, 0, 0, 2600, 2000, 2600}
    },
    {
      {-1200, 0, 1200, -2200, -1200, 0, 1200, 2200, -1000, 1000},
      {-3400, -2600, -3400, -400, 400, -400, 400, -400, 2600, 2600}
    }
  };

  public static final int[][] positionRanks = {
    {1, 1, 1, 1, 1, 2, 2, 2, 2, 3},
    {1, 1, 1, 1, 1, 2, 2, 2, 3, 3},
    {1, 1, 1, 1, 2, 2, 2, 2, 2, 3},
    {1, 1, 1, 1, 2, 2, 2, 2, 3, 3},
    {1, 1, 1, 1, 2, 2, 2, 3, 3, 3},
    {1, 1, 1, 2, 2, 2, 2, 2, 3, 3}
  };

  /**
   * Indexed by the picked team, 0 to 15. TeamSelectCanvas multiplies the value by 15 to shift the
   * teamPlayer strip so one 15 px frame shows.
   */
  public static final int[] selectOffsets = {
    3, 4, 5, 7,
    2, 6, 5, 2,
    4, 0, 2, 7,
    3, 6, 2, 0
  };

  /**
   * shirtColors, shortsColors and headColors each have eight entries, so one index from 0 to 7
   * reads all three.
   */
  public static final int[] shirtColors = {
    2865941, 457467, 16451078, 16513292,
    2953434, 16777215, 457467, 16451078
  };

  public static final int[] shortsColors = {
    16777215, 16777215, 16777215, 0,
    16777215, 0, 153, 2263040
  };

  public static final int[] headColors = {
    14535680, 7693430, 3354673, 9331209,
    13144335, 3354673, 7693430, 13144335
  };

}
