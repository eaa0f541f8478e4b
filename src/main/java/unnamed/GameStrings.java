/*
 * Holds the game's fixed English text as static constant arrays: team names with matching
 * three-letter codes, the golden goal banner, menu labels and three help pages. The help pages are
 * built at class initialisation from teamNames, so that array must be declared before them.
 * helpTextWrapped repeats helpText page for page with extra hard line breaks.
 */
package unnamed;

/**
 * Abstract, so it is never instantiated; every member here is a static constant reached through
 * the class name.
 */
public abstract class GameStrings extends GameStringsBase{
	// Teams and codes

		public static final String teamNames[] = { "Brazil", "France",
												   "Germany", "Holland",
												   "Spain", "Argentina",
												   "USA", "England",
												   "Italy", "Ireland",
												   "Belgium", "Portugal",
												   "Sweden", "Japan",
												   "Korea", "China" };
		
		/**
		 * Parallel to teamNames by index, with 16 entries each; for example index 3 pairs
		 * "Holland" with "NED", so reordering one array means reordering the other.
		 */
		public static final String teamCodes[] = { "BRA", "FRA", "GER", "NED", "ESP", "ARG", "USA", "ENG", "ITA", "IRL", "BEL", "POR", "SWE", "JPN", "KOR", "CHN" };
	
		// Golden Goal
		public static final String goldenGoalMessage[] = { "Golden Goal!", "The first team", "to score wins!" };
		
		/**
		 * Three labels in a fixed order, so code that picks a label by index depends on this
		 * order.
		 */
		public static final String menuLabels[] = {
												"Navigation",
												"Team Strength",
												"Overall"
										};
		
		/**
		 * Three pages: controls, team strength, game modes. The strength page names teamNames[0]
		 * as the beginner pick and then lists indices 0 to 15 in order, so the order of teamNames
		 * is the ranking players see.
		 */
		public static final String helpText[] = { "5 - Shoot\n" +
								  "0 - Pass\n" +
								  "* - Change Player\n" + 
								  "# - Show Time\n" + 
								  "1-9 - Navigate\n" +
								  "Right Softkey - Pause/End",
				                  "Beginners best choice: " + teamNames[0] + "\n" +
								  "\n" +
								  "The teams in the order of strength:\n" +
								  teamNames[0] + "\n" +
								  teamNames[1] + "\n" +
								  teamNames[2] + "\n" +
								  teamNames[3] + "\n" +
								  teamNames[4] + "\n" +
								  teamNames[5] + "\n" +
								  teamNames[6] + "\n" +
								  teamNames[7] + "\n" +
								  teamNames[8] + "\n" +
								  teamNames[9] + "\n" +
								  teamNames[10] + "\n" +
								  teamNames[11] + "\n" +
								  teamNames[12] + "\n" +
								  teamNames[13] + "\n" +
								  teamNames[14] + "\n" +
								  teamNames[15] + "\n" 
								  ,
								  "Single Match:\n" +
								  "You choose two teams and have a single match (including Golden Goal).\n" +
								  "Winners league:\n" +
								  "Play 4 games in a Knockout system to become the world's best team. Your progress will be saved automatically after each match.\n" +
								  "Quick Match:\n" +
								  "You can find this option in the In-Game menu. This item calculates the rest of the game and shows the final score.\n"
												  
					                };
		
		/**
		 * Same three pages in the same order as helpText, but with line breaks added by hand; for
		 * example "Right Softkey - Pause/End" is split across two lines.
		 */
		public static final String helpTextWrapped[] = { "5 - Shoot\n" +
			  "0 - Pass\n" +
			  "* - Change Player\n" + 
			  "# - Show Time\n" + 
			  "1-9 - Navigate\n" +
			  "Right Softkey - \n" +
			  "Pause/End",

			  "Beginners best choice: " + teamNames[0] + "\n" +
			  "\n" +
			  "The teams in the\n" +
			  "order of strength:\n" +
			  teamNames[0] + "\n" +
			  teamNames[1] + "\n" +
			  teamNames[2] + "\n" +
			  teamNames[3] + "\n" +
			  teamNames[4] + "\n" +
			  teamNames[5] + "\n" +
			  teamNames[6] + "\n" +
			  teamNames[7] + "\n" +
			  teamNames[8] + "\n" +
			  teamNames[9] + "\n" +
			  teamNames[10] + "\n" +
			  teamNames[11] + "\n" +
			  teamNames[12] + "\n" +
			  teamNames[13] + "\n" +
			  teamNames[14] + "\n" +
			  teamNames[15] + "\n" 
			  ,
			  "Single Match:\n" +
			  "You choose two teams\n" +
			  "and have a single\n" +
			  "match (including Golden\n" +
			  "Goal).\nWinners league:\n" +
			  "Play 4 games in a \n" +
			  "Knockout system to\n" +
			  "become the world's\n" +
			  "best team.\nYour progress " +
			  "will be \nsaved automatically\n" +
			  "after each match.\n" +
			  "Quick Match:\n" +
			  "You can find this\n" +
			  "option in the\n" +
			  "In-Game menu.\n" +
			  "This item calculates\n" +
			  "the rest of the game\n" +
			  "and shows the final\n" +
			  "score.\n"
			  
                };
	}
