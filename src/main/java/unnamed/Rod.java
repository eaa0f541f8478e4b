/*
 * Each Rod is one figure on the field: it holds a position in field units, a walking pose and
 * facing, a team and a rank, and advances one tick at a time through one of four per-tick
 * routines, update, updateOpponent, updateGoalkeeper or updateOpponentKeeper. Request methods such
 * as requestShot, requestPass, block, requestReturn and requestReclaim only set flags or timers,
 * and the next tick of an update routine turns them into ball actions on the shared Table and its
 * ball. A tick typically picks a target point, chooses a pose from moveOffsets toward it, moves
 * and clamps the position, then resolves ball pickup, shots, passes and block attempts. getFrame
 * and getRodFrame give sprite indexes, and getScreenX and getScreenY scale field coordinates to
 * pixels. initPosition or resetPosition must run before the first tick so homeX, rodPos and team
 * are set.
 */
package unnamed;

public class Rod {

	/**
	 * Shared game state: the ball, random source, level, side setting, rod arrays and keepers are
	 * all read and written through it.
	 */
	private Table table;
	/**
	 * Field coordinates, with y pointing up; the update routines clamp them, and getScreenX and
	 * getScreenY scale them to pixels.
	 */
	public int xPos, yPos;
	/**
	 * Speed and role tier. The shown branches test 1, 2 and 3, and any other value falls into each
	 * method's else branch.
	 */
	private int rank;

	/**
	 * Per-pose step indexed by pose 0 to 8, row 0 for x and row 1 for y. Pose 0 stands still, 1
	 * and 2 move +y and -y, 3 and 4 move -x and +x, and 5 to 8 are diagonals of 50 on each axis.
	 */
	private static final byte[][] moveOffsets = { { 0, 0, 0, -80, 80, 50, 50,
			-50, -50 }, { 0, 80, -80, 0, 0, 50, -50, -50, 50 } };

	/**
	 * Current walking direction, 0 when standing; nonzero values index moveOffsets and pick the
	 * sprite row in getFrame.
	 */
	public byte pose;
	/**
	 * Facing kept while standing; setPose and commitPose copy only nonzero poses into it, so after
	 * initialisation it stays in 1 to 8.
	 */
	public byte baseFrame;
	/**
	 * Set by the request methods and block, then consumed and cleared by a later tick of the
	 * update routines.
	 */
	private boolean shotRequested, blocking, passRequested;
	/**
	 * Ticks left in a block; block sets 3, and getFrame shows the block sprite while it is
	 * positive.
	 */
	private int blockTimer;

	/**
	 * Walk cycle offsets; animStep runs over indexes 0 to 3, giving the bounce 0, 1, 2, 1.
	 */
	private static final byte[] animCycle = { 0, 1, 2, 1 };
	/**
	 * Ticks of half-speed carrying after a steal in update.
	 */
	private int recoil;
	/**
	 * Index into animCycle, kept in 0 to 3 by the wrap at the end of each update routine.
	 */
	private byte animStep;

	/**
	 * Resting x, and the depth parameter from which both the start y and the off-ball target y are
	 * computed.
	 */
	private int homeX, rodPos;
	/**
	 * Point the rod walks toward; recomputed only on ticks where the random remainder by 3 is
	 * zero, so a chosen move persists between choices.
	 */
	private int targetX, targetY;
	/**
	 * Keeper x target: the ball x limited to ±580.
	 */
	private int lastTarget;
	/**
	 * In each update routine, a tick that reaches the timer check does nothing but count one of
	 * these down.
	 */
	private int waitTimer, stunTimer;

	/**
	 * Team index; getSide combines it with table.userSide into side 1 or 0.
	 */
	public int team;
	public boolean human;

	/**
	 * Receiver for the next pass; findPassTarget leaves it null when no teammate is idle.
	 */
	public Rod passTarget;
	
	/**
	 * While set, update parks the rod until the ball is free and then puts it beside the ball;
	 * updateOpponent walks it to the ball and waits out returnDelay.
	 */
	public boolean returning;
	/**
	 * Set by requestReclaim; update resolves it within one tick, updateOpponent only after
	 * returnDelay.
	 */
	private boolean reclaiming;
	/**
	 * Ticks updateOpponent waits beside the ball before taking it, set to 25 by both requests.
	 */
	private int returnDelay;
	
	/**
	 * Enables early interception and the defensive block logic in updateOpponent.
	 */
	public boolean aggressive;

	public Rod(Table t, boolean human) {
		table = t;
		this.human = human;
	}

	/**
	 * Sets up a rod for kickoff. The start y mirrors by side: for rodPos 750, side 1 gets (750 -
	 * 3750) / 2 = -1500 and side 0 gets 1500. Both coordinates then get a jitter, a remainder by
	 * 200 that may be negative, and the target is set to the jittered spot.
	 */
	public void initPosition(int homeX, int rodPos, int team, int rank) {
		this.homeX = homeX;
		this.rodPos = rodPos;
		this.team = team;
		this.rank = rank;
		// setPose(0) leaves baseFrame alone; the branches below set the facing by side.
		setPose((byte) 0);
		animStep = 0;
		xPos = homeX;
		if (getSide() == 1) {
			baseFrame = 1;
			yPos = (rodPos - 3750) / 2;
		} else {
			baseFrame = 2;
			yPos = -(rodPos - 3750) / 2;
		}
		xPos += table.random.nextInt() % 200;
		yPos += table.random.nextInt() % 200;
		targetX = xPos;
		targetY = yPos;
		shotRequested = false;
		blocking = false;
		passRequested = false;
		returning = false;
		reclaiming = false;
		waitTimer = 0;
		stunTimer = 0;
		blockTimer = 0;
		returnDelay = 0;
		aggressive = false;
	}

	/**
	 * Puts the rod at x 0 and y ±4700 by side with rank 0. Unlike initPosition it leaves blocking,
	 * the pass, return and reclaim flags, blockTimer and returnDelay as they were.
	 */
	public void resetPosition(int team) {
		this.team = team;
		rank = 0;
		homeX = 0;
		if (getSide() == 1) {
			rodPos = -4700;
			baseFrame = 1;
		} else {
			rodPos = 4700;
			baseFrame = 2;
		}
		setPose((byte) 0);
		animStep = 0;
		xPos = homeX;
		yPos = rodPos;
		shotRequested = false;
		lastTarget = 0;
		waitTimer = 0;
		stunTimer = 0;
	}

	public void setPose(byte newPose) {
		if (newPose > 0) { // pose 0 keeps the facing, as in commitPose
			baseFrame = newPose;
		}
		pose = newPose;
	}

	/**
	 * Stops walking: the pose becomes the facing and pose returns to 0, so the next movement step
	 * adds nothing from moveOffsets.
	 */
	public void commitPose() {
		if (pose > 0) { // else keep the same base frame
			baseFrame = pose;
		}
		pose = 0;
	}

	/**
	 * Each pose owns six consecutive sprites: offsets 0 to 2 are the walk cycle, 3 the wait, 4 the
	 * stun and 5 the block sprite. Blocking wins over waiting, which wins over stun. For example,
	 * baseFrame 2 standing gives 6, and pose 3 at animStep 2 gives 12 + 2 = 14.
	 */
	public int getFrame() {
		if (blockTimer > 0) {
			if (pose == 0)
				return (baseFrame - 1) * 6 + 5;
			else
				return (pose - 1) * 6 + 5;
		}
		if (waitTimer > 0) {
			if (pose == 0)
				return (baseFrame - 1) * 6 + 3;
			else
				return (pose - 1) * 6 + 3;
		}
		if (stunTimer > 0) {
			if (pose == 0)
				return (baseFrame - 1) * 6 + 4;
			else
				return (pose - 1) * 6 + 4;
		}
		if (pose == 0) {
			return (baseFrame - 1) * 6;
		} else {
			return (pose - 1) * 6 + animCycle[animStep / 1];
		}
	}

	/**
	 * Picks one of two rod sprite sets by the sign of y: 6 to 8 above the centre line, 0 to 2 at
	 * or below it, with 7 and 1 while standing.
	 */
	public int getRodFrame() {
		if (pose == 0) {
			if (yPos > 0)
				return 7;
			else
				return 1;
		} else {
			if (yPos > 0)
				return 6 + animCycle[animStep / 1];
			else
				return 0 + animCycle[animStep / 1];
		}
	}

	/**
	 * Scales x by 202/6000 around pixel 107: xPos 0 maps to 107, and xPos 2800 to 94 + 107 = 201.
	 */
	public int getScreenX() {
		return (xPos * 202) / 6000 + 101 + 6;
	}

	/**
	 * Field y grows upward and screen y downward, hence the negation: yPos 0 maps to 146, and yPos
	 * 4800 to 146 - 128 = 18.
	 */
	public int getScreenY() {
		return -(yPos * 268) / 10000 + 134 + 12;
	}

	public void requestShot() {
		shotRequested = true;
	}

	/**
	 * A block cannot restart while one is running; a new one lasts three ticks of the blocking
	 * logic.
	 */
	public void block() {
		if (blockTimer <= 0) {
			blocking = true;
			blockTimer = 3;
			table.notifyBlock();
		}
	}

	public void requestPass() {
		passRequested = true;
	}

	public void requestReturn() {
		returning = true;
		returnDelay = 25;
	}

	public void requestReclaim() {
		reclaiming = true;
		returnDelay = 25;
	}

	/**
	 * Freezes the rod for 20 ticks; applied to the owner whose ball is stolen.
	 */
	public void stun() {
		stunTimer = 20;
	}

	/**
	 * Side 1 belongs to team 0 when userSide is 1, and to any other team when userSide is 2; many
	 * formulas mirror y by this value.
	 */
	public int getSide() {
		if (team == 0) {
			if (table.userSide == 1)
				return 1;
			else
				return 0;
		} else {
			if (table.userSide == 2)
				return 1;
			else
				return 0;
		}
	}

	/**
	 * Clears the freezes so the rod acts on its next tick; the blocking flag is left for the block
	 * logic.
	 */
	public void clearActions() {
		waitTimer = 0;
		stunTimer = 0;
		blockTimer = 0;
	}

	/**
	 * Idle here means free to receive a pass; blockTimer is not checked.
	 */
	public boolean isIdle() {
		return waitTimer == 0 && stunTimer == 0;
	}

	/**
	 * Per-tick routine that works with table.teamRods. Order matters: return and reclaim handling,
	 * kickoff cases, timers, target choice, movement, boundary handling, pickup, then shot, pass
	 * and block resolution, and finally the pose animation.
	 */
	public void update() {
		if (returning) {
			// The returning rod waits until the ball has no owner, then moves the ball to x ±2999,
			// stands 200 outside it facing inward, takes it and becomes the active rod. update
			// itself never clears returning, so every tick returns here.
			if (table.ball.owner == null) {
				clearActions();
				xPos = table.ball.posX;
				yPos = table.ball.posY;
				if (xPos > 0) {
					table.ball.posX = 2999;
					setPose((byte) 3);
					xPos = table.ball.posX + 200;
				} else {
					table.ball.posX = -2999;
					setPose((byte) 4);
					xPos = table.ball.posX - 200;
				}
				table.ball.attach(this);
				commitPose();
				table.activeRod = this;
			}
			return;
		}
		// While teamRods[6] is returning the ball, every other rod handled here is frozen.
		if (table.teamRods[6].returning) {
			return;
		}
		// Reclaim happens in one tick: the rod jumps onto the ball, faces a diagonal by the ball's
		// quadrant, picks the nearest idle teammate and flags a pass that the pass step further
		// down normally sends in the same tick.
		if (reclaiming) {
			reclaiming = false;
			clearActions();
			xPos = table.ball.posX;
			yPos = table.ball.posY;
			table.ball.attach(this);
			if (xPos > 0) {
				if (yPos > 0) {
					setPose((byte) 7);
				} else {
					setPose((byte) 8);
				}
			} else {
				if (yPos > 0) {
					setPose((byte) 6);
				} else {
					setPose((byte) 5);
				}
			}
			commitPose();
			findPassTarget();
			requestPass();
			// passing handled below
		}

		// During kickoff teamRods[8] stays still while on the centre line, and teamRods[9] turns
		// to pose 4 and queues a shot with that facing once a shot is requested.
		if (table.ball.firstRun && table.teamRods[8] == this && yPos == 0) {
			return;
		}
		if (table.ball.firstRun && table.teamRods[9] == this && shotRequested) {
			shotRequested = false;
			setPose((byte) 4);
			commitPose();
			table.ball.queueShot(baseFrame);
			waitTimer = 20;
		}

		// Only one timer counts per tick, wait before stun, so a rod that is waiting and stunned
		// serves both in turn.
		if (waitTimer > 0) {
			waitTimer--;
			return;
		} else if (stunTimer > 0) {
			stunTimer--;
			return;
		}

		// Targets change only when the random remainder by 3 is zero, and only for rods other than
		// the active one, which keeps its current pose.
		if (table.random.nextInt() % 3 == 0) {
			if (table.activeRod != this) {
				targetX = homeX;
				// When the opposing keeper holds the ball the rod heads to its start depth.
				// Otherwise, on side 1, a ball at positive y is mapped into the rod's lane: rodPos
				// -1250 and ball y 1000 give (3500 * 2500) / 5000 - 2500 = -750. Side 0 mirrors
				// this for negative ball y.
				if (table.ball.owner == table.opponentKeeper) {
					if (getSide() == 1) {
						targetY = (rodPos - 3750) / 2;
					} else {
						targetY = -(rodPos - 3750) / 2;
					}
				} else {
					if (getSide() == 1) {
						if (table.ball.posY > 0) {
							targetY = table.ball.posY + 2500;
							targetY = (targetY * (rodPos + 3750)) / 5000 - 2500;
						} else {
							targetY = (rodPos - 3750) / 2;
						}
					} else {
						if (table.ball.posY < 0) {
							targetY = -table.ball.posY + 2500;
							targetY = -(targetY * (rodPos + 3750)) / 5000 + 2500;
						} else {
							targetY = -(rodPos - 3750) / 2;
						}
					}
				}
				// Off-ball targets get a jitter below 200 in size on both axes.
				if (table.ball.owner != this) {
					targetX += table.random.nextInt() % 200;
					targetY += table.random.nextInt() % 200;
				}

				// When target and ball share an x half, the ball's y has the sign this side
				// favours (positive for side 1, negative for side 0) and the target lies past |y|
				// 2500, x is pulled to ±400 keeping its sign. targetX is nonzero in this branch,
				// so the division has a nonzero divisor.
				if (((targetX < 0 && table.ball.posX < 0)
						|| (targetX > 0 && table.ball.posX > 0))
						&& ((table.ball.posY > 0 && getSide() == 1) || (table.ball.posY < 0 && getSide() == 0))
						&& Math.abs(targetY) > 2500) {
					targetX = (400 * targetX) / Math.abs(targetX);
				}

				// rank 1 may try to intercept
				if (rank == 1
						&& table.ball.owner != null
						&& table.ball.owner != table.opponentKeeper
						&& table.ball.owner.team != team
						&& table.nearby(xPos, yPos, table.ball.posX, table.ball.posY,
								1800, 1800) && table.interceptCount < 2) {
					// Rank 1 rods near an opposing owner head straight for the ball while
					// table.interceptCount is below 2, each attempt adding one; a ball at exactly
					// (0, 0) or beyond |y| 4600 is not chased.
					table.interceptCount++;
					if (table.ball.posX != 0 || table.ball.posY != 0) {
						if (Math.abs(table.ball.posY) < 4600) {
							targetX = table.ball.posX;
							targetY = table.ball.posY;
						}
					}
				}

				// homing
				if (Math.abs(xPos - targetX) <= 160
						&& Math.abs(yPos - targetY) <= 160) {
					if (getSide() == 1)
						setPose((byte) 1);
					else
						setPose((byte) 2);
					commitPose();
				} else if (Math.abs(yPos - targetY) > 160) {
					// Within 160 on both axes the rod stops, facing up on side 1 or down on side
					// 0. Otherwise the y gap decides first, adding a diagonal when x is also off
					// by more than 160, and a sideways pose is used only when y is already close.
					// A target up and to the right gives pose 5.
					if (yPos < targetY) {
						if (Math.abs(xPos - targetX) > 160) {
							if (xPos < targetX) {
								setPose((byte) 5);
							} else {
								setPose((byte) 8);
							}
						} else {
							setPose((byte) 1);
						}
					} else {
						if (Math.abs(xPos - targetX) > 160) {
							if (xPos < targetX) {
								setPose((byte) 6);
							} else {
								setPose((byte) 7);
							}
						} else {
							setPose((byte) 2);
						}
					}
				} else {
					if (xPos < targetX) {
						setPose((byte) 4);
					} else {
						setPose((byte) 3);
					}
				}
			}
		}

		// movement
		int oldX = xPos, oldY = yPos;
		if (this != table.ball.owner) {
			int tempX = xPos, tempY = yPos;
			int dv = 1;
			if (rank == 1) {
				// Speed factor of 1, 4/3 or 2 by rank. Pose 1 moves 80, 106 or 160, and a
				// diagonal moves 50, 66 or 100 per axis.
				tempX = xPos + (moveOffsets[0][pose] * 2 / 2);
				tempY = yPos + (moveOffsets[1][pose] * 2 / 2);
			} else if (rank == 2) {
				tempX = xPos + (moveOffsets[0][pose] * 2 * 2 / 3);
				tempY = yPos + (moveOffsets[1][pose] * 2 * 2 / 3);
			} else {
				tempX = xPos + (moveOffsets[0][pose] * 2 / 1);
				tempY = yPos + (moveOffsets[1][pose] * 2 / 1);
			}
			// Holds position rather than stepping within 400 of a dead ball, unless the rod is
			// returning the ball.
			if (!returning && table.ball.stopped && table.nearby(tempX, tempY, table.ball.posX, table.ball.posY, 400, 400)) {
				dv = 0;
			}
			if (dv != 0) {
				xPos = tempX;
				yPos = tempY;
			}
		} else {
			// The carrier uses the same rank speeds; during recoil the step is halved with integer
			// division, so pose 1 at rank 1 moves 40 instead of 80.
			int dx = moveOffsets[0][pose] * 2, dy = moveOffsets[1][pose] * 2;
			if (rank == 1) {
				dx = moveOffsets[0][pose] * 2 / 2;
				dy = moveOffsets[1][pose] * 2 / 2;
			} else if (rank == 2) {
				dx = moveOffsets[0][pose] * 2 * 2 / 3;
				dy = moveOffsets[1][pose] * 2 * 2 / 3;
			}
			if (recoil > 0) {
				dx /= 2;
				dy /= 2;
				recoil--;
			}
			xPos += dx;
			yPos += dy;
		}

		// collisions
		if (this == table.ball.owner) {
			// A carrier past x 2800 with the ball beyond 3000, or itself past 3000, loses the
			// ball, which is placed at x ±3001, while the rod goes to ±2600 and 600 back in y by
			// side. |xPos| exceeds 2800 in both branches, so the sign division has a nonzero
			// divisor.
			if (Math.abs(xPos) > 2800
					&& Math.abs(table.ball.posX) > 3000) {
				table.ball.release();
				table.ball.posX = (3001 * xPos) / Math.abs(xPos);
				commitPose();
				xPos = (xPos / Math.abs(xPos)) * 2600;
				if (getSide() == 1) {
					yPos -= 600;
				} else {
					yPos += 600;
				}
				return;
			} else if (Math.abs(xPos) > 3000) {
				table.ball.release();
				table.ball.posX = (3001 * xPos) / Math.abs(xPos);
				commitPose();
				xPos = (xPos / Math.abs(xPos)) * 2600;
				if (getSide() == 1) {
					yPos -= 600;
				} else {
					yPos += 600;
				}
				return;
			}
			// In the band |x| < 980 the carrier cannot pass |y| 3900: the step is undone and, if
			// the old y was already beyond, it is cut to ±3900.
			if (Math.abs(xPos) < 980) {
				if (Math.abs(yPos) > 3900) {
					xPos = oldX;
					yPos = oldY;
					if (Math.abs(yPos) > 3900) {
						yPos = (3900 * Math.abs(yPos)) / yPos;
					}
				}
			} else {
				// Outside the band a carrier past |y| 4800 loses the ball to y ±5001, faces
				// forward, and is put at y ±4600 and 400 closer to the centre in x; |xPos| is at
				// least 980 here, so the sign division is never by zero.
				if (Math.abs(yPos) > 4800) {
					table.ball.release();
					table.ball.posY = (5001 * yPos) / Math.abs(yPos);
					if (getSide() == 1)
						setPose((byte) 1);
					else
						setPose((byte) 2);
					commitPose();
					yPos = (yPos / Math.abs(yPos)) * 4600;
					xPos = (xPos / Math.abs(xPos)) * (Math.abs(xPos) - 400);
				}
			}
		} else {
			// Rods without the ball are clamped to x ±2800, and to y ±3700 in the band |x| < 780
			// or ±4800 elsewhere; only reaching a y limit stops the walk through commitPose.
			if (Math.abs(xPos) > 2800) {
				xPos = (xPos / Math.abs(xPos)) * 2800;
			}
			if (Math.abs(xPos) < 780) {
				if (Math.abs(yPos) > 3700) {
					yPos = (yPos / Math.abs(yPos)) * 3700;
					commitPose();
				}
			} else {
				if (Math.abs(yPos) > 4800) {
					yPos = (yPos / Math.abs(yPos)) * 4800;
					commitPose();
				}
			}
		}
		// ball collection
		if (table.ball.owner == null
				&& table.nearby(xPos, yPos, table.ball.posX, table.ball.posY, 300,
						300)) {
			// A rod within 300 of a free ball takes it, becomes the active rod and faces forward.
			table.ball.attach(this);
			table.activeRod = this;
			if (getSide() == 1) {
				setPose((byte) 1);
			} else {
				setPose((byte) 2);
			}
			commitPose();
		}
		// While the ball is charging, only a rod beyond |x| 2250 and |y| 3750 shoots with its
		// facing; elsewhere queueStart is used. Either way the rod then waits 20 ticks.
		if (shotRequested) {
			shotRequested = false;
			if (table.ball.charging) {
				if (Math.abs(xPos) > 2250 && Math.abs(yPos) > 3750) {
					table.ball.queueShot(baseFrame);
				} else {
					table.ball.queueStart();
				}
			} else {
				table.ball.queueShot(baseFrame);
			}
			waitTimer = 20;
		}
		// The pass goes toward passTarget and hands control to that rod; with no target the
		// request is dropped and the rod does not wait.
		if (passRequested) {
			passRequested = false;
			if (passTarget != null) {
				table.ball.queueAim(passTarget);
				table.activeRod = passTarget;
				waitTimer = 20;
			}
		}
		// Blocks resolve only against an opposing owner and end when blockTimer reaches 0 or on
		// contact. Within 500 of the ball with more than 200 of x offset the chance is 80 - 10 *
		// level percent, 60 at level 2; closer in x it needs the ball between rod and owner on y
		// and gives 40 - 10 * level.
		if (blocking) {
			blockTimer--;
			if (blockTimer <= 0) {
				blocking = false;
			}
			if (table.ball.owner != null && table.ball.owner.team != team) {
				boolean hit = false;
				if (table.nearby(xPos, yPos, table.ball.posX, table.ball.posY, 500,
						500)) {
					blocking = false;
					blockTimer = 0;
					if (Math.abs(xPos - table.ball.posX) > 200) {
						hit = Math.abs(table.random.nextInt()) % 100 < 80 - 10
								* table.level;
					} else {
						int balls = table.ball.posY, owner = table.ball.owner.yPos;
						if ((yPos < balls && yPos < owner && owner > balls)
								|| (yPos > balls && yPos > owner && owner < balls)) {
							hit = Math.abs(table.random.nextInt()) % 100 < 40
									- 10 * table.level;
						}
					}
				} else if (table.nearby(xPos, yPos, table.ball.owner.xPos,
						table.ball.owner.yPos, 500, 500)) {
					// Near only the owner, with x within 200 of the ball, it needs the owner
					// between rod and ball on y, at 40 - 8 * level percent.
					blocking = false;
					blockTimer = 0;
					if (Math.abs(xPos - table.ball.posX) < 200) {
						int balls = table.ball.posY, owner = table.ball.owner.yPos;
						if ((yPos < balls && yPos < owner && owner < balls)
								|| (yPos > balls && yPos > owner && owner > balls)) {
							hit = Math.abs(table.random.nextInt()) % 100 < 40
									- 8 * table.level;
						}
					}
				} else {
					// Out of reach the rod lunges four steps along its facing. Landing within 300
					// of owner or ball gives 15 - 2 * level percent; a miss may still, at 30
					// percent, push every teammate within 1000 of the ball 600 away on each axis,
					// make the owner pass and change possession.
					xPos += moveOffsets[0][baseFrame] * 4;
					yPos += moveOffsets[1][baseFrame] * 4;
					if (table.nearby(xPos, yPos, table.ball.owner.xPos,
							table.ball.owner.yPos, 300, 300)
							|| table.nearby(xPos, yPos, table.ball.posX,
									table.ball.posY, 300, 300)) {
						blocking = false;
						blockTimer = 0;
						hit = Math.abs(table.random.nextInt()) % 100 < 15 - 2
								* table.level;
						if (!hit && Math.abs(table.random.nextInt()) % 100 < 30) {
							commitPose();
							int tx = table.ball.posX, ty = table.ball.posY;
							// This local array hides the int field team, which is why the call
							// below uses this.team.
							Rod[] team = table.teamRods;
							for (int i = 0; i < team.length; i++) {
								if (table.nearby(team[i].xPos, team[i].yPos,
										tx, ty, 1000, 1000)) {
									team[i].clearActions();
									if (team[i].yPos > ty) {
										team[i].yPos += 600;
									} else {
										team[i].yPos -= 600;
									}
									if (team[i].xPos > tx) {
										team[i].xPos += 600;
									} else {
										team[i].xPos -= 600;
									}
								}
							}
							table.ball.owner.commitPose();
							table.ball.owner.requestPass();
							table.changePossession(this.team);
						}
					}
				}
				// A steal stuns the old owner for 20 ticks, gives ball and control to this rod and
				// starts nine ticks of half-speed carrying.
				if (hit) {
					table.ball.owner.stun();
					table.ball.attach(this);
					table.activeRod = this;
					commitPose();
					recoil = 3 * 3;
				}
			} else {
				// With no opposing owner the block is just a lunge of four steps along the facing.
				xPos += moveOffsets[0][baseFrame] * 4;
				yPos += moveOffsets[1][baseFrame] * 4;
			}
		}

		// pose animation
		if (pose == 0) { // idle mode
			// A standing rod that is not active turns toward the ball: up or down when x is within
			// 500, left or right when y is within 500, else the matching diagonal. commitPose puts
			// pose back to 0, so only the facing changes.
			animStep = 0;
			if (this != table.activeRod) {
				int balls = table.ball.posX, ballr = table.ball.posY;
				if (Math.abs(balls - xPos) < 500) {
					if (ballr < yPos) {
						setPose((byte) 2);
					} else {
						setPose((byte) 1);
					}
				} else if (Math.abs(ballr - yPos) < 500) {
					if (balls < xPos) {
						setPose((byte) 3);
					} else {
						setPose((byte) 4);
					}
				} else {
					if (balls < xPos && ballr < yPos) {
						setPose((byte) 7);
					} else if (balls > xPos && ballr > yPos) {
						setPose((byte) 5);
					} else if (balls < xPos && ballr > yPos) {
						setPose((byte) 8);
					} else {
						setPose((byte) 6);
					}
				}
				commitPose();
			}
		} else { // moving
			// A walking rod advances animStep, wrapping from 3 back to 0.
			animStep = (animStep < (animCycle.length * 1 - 1)) ? (byte) (animStep + 1)
					: 0;
		}
	}

	/**
	 * Chooses the nearest idle teammate by squared distance, or leaves passTarget null when none
	 * is idle; the strict comparison keeps the earlier rod on ties.
	 */
	public void findPassTarget() {
		passTarget = null;
		Rod[] team = table.teamRods;
		for (int i = 0; i < team.length; i++)
			if (team[i] != this && team[i].isIdle()) {
				if (passTarget == null) {
					passTarget = team[i];
				} else if ((team[i].xPos - xPos) * (team[i].xPos - xPos)
						+ (team[i].yPos - yPos) * (team[i].yPos - yPos) < (passTarget.xPos - xPos)
						* (passTarget.xPos - xPos) + (passTarget.yPos - yPos)
						* (passTarget.yPos - yPos)) {
					passTarget = team[i];
				}
			}
	}

	/**
	 * Per-tick routine that works with table.opponentRods and lets each rod pick targets, walk,
	 * shoot and pass on its own. Unlike update it counts stun before wait, and a stopped ball
	 * freezes every rod that is not returning or reclaiming.
	 */
	public void updateOpponent() {
		// A returning or reclaiming rod is snapped onto the ball each tick, so the pickup check
		// below is met.
		if (returning || reclaiming) {
			xPos = table.ball.posX;
			yPos = table.ball.posY;
		}
		if (table.ball.stopped && !returning && !reclaiming) {
			return;
		}
		if (stunTimer > 0) {
			stunTimer--;
			return;
		}
		if (waitTimer > 0) {
			waitTimer--;
			return;
		}
		// At kickoff opponentRods[8] only takes a ball within 200 while on the centre line, and
		// opponentRods[9] takes the ball and requests a shot that the shot step fires in this same
		// tick.
		if (table.ball.firstRun && table.opponentRods[8] == this && yPos == 0) {
			if (table.ball.owner == null
					&& table.nearby(xPos, yPos, table.ball.posX, table.ball.posY,
							200, 200)) {
				table.ball.attach(this);
			}
			return;
		}
		if (table.ball.firstRun && table.opponentRods[9] == this && yPos == 0) {
			table.ball.attach(this);
			requestShot();
		}
		if (table.ball.owner == null
				&& table.nearby(xPos, yPos, table.ball.posX, table.ball.posY, 300,
						300)) {
			// A returning rod stands 200 beside the free ball facing it and holds there for
			// returnDelay ticks, then takes the ball and flags a pass handled just below.
			if (returning) {
				clearActions();
				yPos = table.ball.posY;
				if (xPos > 0) {
					setPose((byte) 3);
					xPos = table.ball.posX + 200;
				} else {
					setPose((byte) 4);
					xPos = table.ball.posX - 200;
				}
				commitPose();
				if (returnDelay > 0) {
					returnDelay--;
					return;
				}
				returning = false;
				table.ball.attach(this);
				requestPass();
			}
			// Reclaiming works the same way, from the ball's diagonal corner 200 off on both axes.
			if (reclaiming) {
				clearActions();
				if (xPos > 0) {
					if (yPos > 0) {
						setPose((byte) 7);
						xPos = table.ball.posX + 200;
						yPos = table.ball.posY + 200;
					} else {
						setPose((byte) 8);
						xPos = table.ball.posX + 200;
						yPos = table.ball.posY - 200;
					}
				} else {
					if (yPos > 0) {
						setPose((byte) 6);
						xPos = table.ball.posX - 200;
						yPos = table.ball.posY + 200;
					} else {
						setPose((byte) 5);
						xPos = table.ball.posX - 200;
						yPos = table.ball.posY - 200;
					}
				}
				commitPose();
				if (returnDelay > 0) {
					returnDelay--;
					return;
				}
				reclaiming = false;
				table.ball.attach(this);
				requestPass();
			}
		}

		// The search starts from whatever passTarget already holds and keeps the nearest idle
		// teammate. forwardPass records the running nearest whenever it lies ahead in y for this
		// side and is preferred when set. The rod then waits 20 ticks.
		if (passRequested) {
			passRequested = false;
			Rod forwardPass = null;
			Rod[] team = table.opponentRods;
			for (int i = 0; i < team.length; i++) {
				if (team[i] != this && team[i].isIdle()) {
					if (passTarget == null) {
						passTarget = team[i];
					} else if ((team[i].xPos - xPos) * (team[i].xPos - xPos)
							+ (team[i].yPos - yPos) * (team[i].yPos - yPos) < (passTarget.xPos - xPos)
							* (passTarget.xPos - xPos) + (passTarget.yPos - yPos)
							* (passTarget.yPos - yPos)) {
						passTarget = team[i];
					}
					if ((passTarget.yPos > yPos && getSide() == 1)
							|| (passTarget.yPos < yPos && getSide() == 0))
						forwardPass = passTarget;
				}
			}
			// prefer a forward pass
			if (forwardPass != null) {
				table.ball.queueAim(forwardPass);
			} else {
				table.ball.queueAim(passTarget);
			}
			waitTimer = 20;
			return;
		}

		// position and move only when free, or when heading for a dead ball
		if (!blocking && !table.ball.firstRun && !table.ball.stopped
				|| table.ball.stopped && (returning || reclaiming)) {
			if (table.random.nextInt() % 3 == 0) { // find position
				// The off-ball depth uses the same lane mapping as update, with table.teamKeeper
				// in the role table.opponentKeeper has there.
				targetY = 0;
				targetX = homeX;
				if (table.ball.owner != this) {
					if (table.ball.owner == table.teamKeeper) {
						if (getSide() == 1) {
							targetY = (rodPos - 3750) / 2;
						} else {
							targetY = -(rodPos - 3750) / 2;
						}
					} else {
						if (getSide() == 1) {
							if (table.ball.posY > 0) {
								targetY = table.ball.posY + 2500;
								targetY = (targetY * (rodPos + 3750)) / 5000 - 2500;
							} else {
								targetY = (rodPos - 3750) / 2;
							}
						} else {
							if (table.ball.posY < 0) {
								targetY = -table.ball.posY + 2500;
								targetY = -(targetY * (rodPos + 3750)) / 5000 + 2500;
							} else {
								targetY = -(rodPos - 3750) / 2;
							}
						}
					}

					// early intercept
					if (table.ball.owner == null
							&& aggressive
							&& table.nearby(xPos, yPos, table.ball.posX, table.ball.posY,
									2000, 2000)) {
						// Aggressive rods within 2000 of a free ball go for it, except at (0, 0)
						// or beyond |y| 4600.
						if (table.ball.posX != 0 || table.ball.posY != 0) {
							if (Math.abs(table.ball.posY) < 4600) {
								targetX = table.ball.posX;
								targetY = table.ball.posY;
							}
						}
					}
				} else {
					// charge!
					targetX = xPos;
					targetY = yPos;
					// Carry depth by rank: 0, ±1666 or ±3333 toward the attacked end.
					if (getSide() == 1) {
						if (rank == 1) {
							targetY = 0;
						} else if (rank == 2) {
							targetY = 1666;
						} else {
							targetY = 3333;
						}
					}
					if (getSide() == 0) {
						if (rank == 1) {
							targetY = 0;
						} else if (rank == 2) {
							targetY = -1666;
						} else {
							targetY = -3333;
						}
					}
				}
				if (table.ball.owner != this) {
					targetX += table.random.nextInt() % 200;
					targetY += table.random.nextInt() % 200;
				}

				// play defense
				if (aggressive && table.ball.owner != null
						&& table.ball.owner.team != team
						&& table.ball.owner != table.teamKeeper) {
					// if the wing/forward position, try to intercept
					if (Math.abs(table.ball.posY) > 4400
							&& (this == table.opponentRods[8] || this == table.opponentRods[1])) {
						targetX = table.ball.owner.xPos;
						targetY = table.ball.owner.yPos;
					}
					// Within 500 the rod targets the ball and starts a block; within 1600 it
					// targets the ball too, overriding the forward chase above.
					if (table.nearby(xPos, yPos, table.ball.posX, table.ball.posY, 500,
							500) && aggressive) {
						targetX = table.ball.posX;
						targetY = table.ball.posY;
						block();
					}
					if (table.nearby(xPos, yPos, table.ball.posX, table.ball.posY, 1600,
							1600) && aggressive) {
						if (table.ball.posX != 0 || table.ball.posY != 0) {
							if (Math.abs(table.ball.posY) < 4600) {
								targetX = table.ball.posX;
								targetY = table.ball.posY;
							}
						}
					}
				}
			}

			// stay put once past the target with the ball
			if (table.ball.owner == this) {
				// Side 1 advances toward larger y, so being above the target counts as past it.
				if (getSide() == 1) {
					if (yPos > targetY) {
						targetX = xPos;
						targetY = yPos;
					}
				} else {
					if (yPos < targetY) {
						targetX = xPos;
						targetY = yPos;
					}
				}
			}

			// Returning and reclaiming rods always head for the ball, overriding every target
			// chosen above.
			if (returning || reclaiming) {
				targetX = table.ball.posX;
				targetY = table.ball.posY;
			}

			// move
			if (Math.abs(xPos - targetX) <= 80
					&& Math.abs(yPos - targetY) <= 80) {
				// homing done. some specifics for team side
				if (getSide() == 1) {
					setPose((byte) 1);
				} else {
					setPose((byte) 2);
				}
				// Reaching the target without the ball just turns the rod. With the ball it shoots
				// or passes only at the depth its rank requires.
				if (table.ball.owner != this) {
					commitPose();
				} else if ((getSide() == 1 && ((rank == 1 && yPos >= 0)
						|| (rank == 2 && yPos >= 1666) || (rank == 3 && yPos >= 3333)))
						|| (getSide() == 0 && ((rank == 1 && yPos <= 0)
								|| (rank == 2 && yPos <= -1666) || (rank == 3 && yPos <= -3333)))) {
					// shoot or pass
					if (getSide() == 1) {
						// Beyond |y| 4166 the rod always shoots, facing diagonal 7 or 6 by the
						// sign of x.
						if (Math.abs(yPos) > 4166) {
							if (xPos > 0) {
								setPose((byte) 7);
								requestShot();
								commitPose();
							} else {
								setPose((byte) 6);
								requestShot();
								commitPose();
							}
						} else {
							// Rank 3 shoots straight in the band |x| < 780, else diagonally. Other
							// ranks pass unless the random remainder by 3 is zero, in which case
							// they shoot.
							if (rank == 3) {
								if (Math.abs(xPos) < 780) {
									setPose((byte) 1);
									requestShot();
									commitPose();
								} else {
									if (xPos > 0) {
										setPose((byte) 8);
										requestShot();
										commitPose();
									} else {
										setPose((byte) 5);
										requestShot();
										commitPose();
									}
								}
							} else {
								commitPose();
								if (table.random.nextInt() % 3 != 0) {
									requestPass();
								} else {
									requestShot();
								}
							}
						}
					} else {
						// Side 0 mirrors side 1 with poses 8 and 5, 2, and 7 and 6.
						if (Math.abs(yPos) > 4166) {
							if (xPos > 0) {
								setPose((byte) 8);
								requestShot();
								commitPose();
							} else {
								setPose((byte) 5);
								requestShot();
								commitPose();
							}
						} else {
							if (rank == 3) {
								if (Math.abs(xPos) < 780) {
									setPose((byte) 2);
									requestShot();
									commitPose();
								} else {
									if (xPos > 0) {
										setPose((byte) 7);
										requestShot();
										commitPose();
									} else {
										setPose((byte) 6);
										requestShot();
										commitPose();
									}
								}
							} else {
								commitPose();
								if (table.random.nextInt() % 3 != 0) {
									requestPass();
								} else {
									requestShot();
								}
							}
						}
					}
				}
			} else if (Math.abs(yPos - targetY) > 80) {
				// Same pose choice as in update, with an 80 threshold instead of 160.
				if (yPos < targetY) {
					if (Math.abs(xPos - targetX) > 80) {
						if (xPos < targetX) {
							setPose((byte) 5);
						} else {
							setPose((byte) 8);
						}
					} else {
						setPose((byte) 1);
					}
				} else {
					if (Math.abs(xPos - targetX) > 80) {
						if (xPos < targetX) {
							setPose((byte) 6);
						} else {
							setPose((byte) 7);
						}
					} else {
						setPose((byte) 2);
					}
				}
			} else {
				if (xPos < targetX) {
					setPose((byte) 4);
				} else {
					setPose((byte) 3);
				}
			}

			// movement
			if (rank == 1) {
				// Two-thirds or three-quarters speed, plus 5 * level on both axes. For example,
				// pose 1 at level 2 on rank 1 adds 10 to x and 63 to y.
				xPos += moveOffsets[0][pose] * 1 * 2 / 3 + 5 * table.level;
				yPos += moveOffsets[1][pose] * 1 * 2 / 3 + 5 * table.level;
			} else if (rank == 2) {
				xPos += moveOffsets[0][pose] * 1 * 3 / 4 + 5 * table.level;
				yPos += moveOffsets[1][pose] * 1 * 3 / 4 + 5 * table.level;
			} else {
				xPos += moveOffsets[0][pose] * 1 / 1;
				yPos += moveOffsets[1][pose] * 1 / 1;
			}
			// Every rod here, carrier or not, is clamped to x ±2800, and to y ±3900 in the band
			// |x| < 780 or ±4800 elsewhere, without stopping the walk.
			if (Math.abs(xPos) > 2800) {
				xPos = (xPos / Math.abs(xPos)) * 2800;
			}
			if (Math.abs(xPos) < 780) {
				if (Math.abs(yPos) > 3900) {
					yPos = (yPos / Math.abs(yPos)) * 3900;
				}
			} else {
				if (Math.abs(yPos) > 4800) {
					yPos = (yPos / Math.abs(yPos)) * 4800;
				}
			}
		}
		// ball collection
		if (table.ball.owner == null
				&& table.nearby(xPos, yPos, table.ball.posX, table.ball.posY, 200,
						200)) {
			// Pickup reach here is 200 rather than 300, and the rod does not become the active
			// rod.
			table.ball.attach(this);
		}
		if (shotRequested) {
			shotRequested = false;
			commitPose();
			// Shot power is 33 + 10 * level, or 30 + 10 * level for team 1; level 2 gives 53 or
			// 50.
			int force = 33 + table.level * 10;
			if (team == 1) {
				force = 30 + table.level * 10; 
			}
			table.ball.power = force;
			// shooting variants
			if ((yPos > 0 && table.teamKeeper.yPos > 0)
					|| (yPos < 0 && table.teamKeeper.yPos < 0)) {
				// On the user keeper's half between |y| 2500 and 4000, the shot takes no frame
				// direction.
				if (Math.abs(yPos) > 2500 && Math.abs(yPos) < 4000) {
					table.ball.queueStart();
				} else {
					// During kickoff the rod first turns to pose 4, so queueShot gets that facing.
					if (table.ball.firstRun) {
						setPose((byte) 4);
						commitPose();
					}
					table.ball.queueShot(baseFrame);
				}
			} else {
				if (table.ball.firstRun) {
					setPose((byte) 4);
					commitPose();
				}
				table.ball.queueShot(baseFrame);
			}
			waitTimer = 20;
		}
		// Chances here are fixed percentages: 20 within 500 with more than 200 of x offset, and 12
		// when the ball lies between rod and owner in y.
		if (blocking) {
			blockTimer--;
			if (blockTimer <= 0) {
				blocking = false;
			}
			if (table.ball.owner != null && table.ball.owner.team != team) {
				boolean hit = false;
				if (table.nearby(xPos, yPos, table.ball.owner.xPos,
						table.ball.owner.yPos, 500, 500)
						|| table.nearby(xPos, yPos, table.ball.posX, table.ball.posY,
								500, 500)) {
					blocking = false;
					blockTimer = 0;
					if (Math.abs(xPos - table.ball.posX) > 200) {
						hit = Math.abs(table.random.nextInt()) % 100 < 20;
					} else {
						int balls = table.ball.posY, owner = table.ball.owner.yPos;
						if ((yPos < balls && yPos < owner && owner > balls)
								|| (yPos > balls && yPos > owner && owner < balls)) {
							hit = Math.abs(table.random.nextInt()) % 100 < 12;
						}
					}
				} else if (table.nearby(xPos, yPos, table.ball.owner.xPos,
						table.ball.owner.yPos, 500, 500)
						|| table.nearby(xPos, yPos, table.ball.posX, table.ball.posY,
								500, 500)) {
					blocking = false;
					blockTimer = 0;
					if (Math.abs(xPos - table.ball.posX) < 200) {
						int balls = table.ball.posY, owner = table.ball.owner.yPos;
						if ((yPos < balls && yPos < owner && owner < balls)
								|| (yPos > balls && yPos > owner && owner > balls)) {
							hit = Math.abs(table.random.nextInt()) % 100 < 10;
						}
					}
				} else {
					// Out of reach the lunge is two steps. Contact within 500 gives 15 percent,
					// and a miss has another 15 percent to move this rod 600 toward the centre on
					// each axis while the owner passes and possession changes.
					xPos += moveOffsets[0][baseFrame] * 2;
					yPos += moveOffsets[1][baseFrame] * 2;
					if (table.nearby(xPos, yPos, table.ball.owner.xPos,
							table.ball.owner.yPos, 500, 500)
							|| table.nearby(xPos, yPos, table.ball.posX,
									table.ball.posY, 500, 500)) {
						blocking = false;
						blockTimer = 0;
						hit = Math.abs(table.random.nextInt()) % 100 < 15;
						if (!hit && Math.abs(table.random.nextInt()) % 100 < 15) {
							commitPose();
							clearActions();
							if (yPos > 0) {
								yPos -= 600;
							} else {
								yPos += 600;
							}
							if (xPos > 0) {
								xPos -= 600;
							} else {
								xPos += 600;
							}
							table.ball.owner.commitPose();
							table.ball.owner.findPassTarget();
							table.ball.owner.requestPass();
							table.changePossession(team);
						}
					}
				}
				// counterpressure
				if (!hit && table.ball.owner != null
						&& table.ball.owner.pose == 0
						&& Math.abs(table.random.nextInt()
								% (4 - table.level / 2)) == 0
						&& (table.nearby(xPos, yPos, table.ball.owner.xPos,
								table.ball.owner.yPos, 100, 100) || table.nearby(
								xPos, yPos, table.ball.posX, table.ball.posY, 100,
								100))) {
					// After a miss, a standing owner within 100 is still robbed when a random
					// remainder by 4 - level / 2 is zero; at level 2 that divisor is 3.
					hit = true;
				}
				// Unlike update, a steal here neither changes table.activeRod nor starts recoil.
				if (hit) {
					table.ball.owner.stun();
					table.ball.attach(this);
					commitPose();
				}
			} else {
				xPos += moveOffsets[0][baseFrame] * 2;
				yPos += moveOffsets[1][baseFrame] * 2;
			}
		}

		// pose animation
		if (pose == 0) { // idle mode
			// Same turn-toward-the-ball logic as in update.
			animStep = 0;
			if (this != table.activeRod) {
				int balls = table.ball.posX, ballr = table.ball.posY;
				if (Math.abs(balls - xPos) < 500) {
					if (ballr < yPos) {
						setPose((byte) 2);
					} else {
						setPose((byte) 1);
					}
				} else if (Math.abs(ballr - yPos) < 500) {
					if (balls < xPos) {
						setPose((byte) 3);
					} else {
						setPose((byte) 4);
					}
				} else {
					if (balls < xPos && ballr < yPos) {
						setPose((byte) 7);
					} else if (balls > xPos && ballr > yPos) {
						setPose((byte) 5);
					} else if (balls < xPos && ballr > yPos) {
						setPose((byte) 8);
					} else {
						setPose((byte) 6);
					}
				}
				commitPose();
			}
		} else { // moving
			animStep = (animStep < (animCycle.length * 1 - 1)) ? (byte) (animStep + 1)
					: 0;
		}
	}

	/**
	 * Keeper routine working against table.opponentRods: off the ball it shuttles along x only,
	 * catches a free ball in its box, and passes to table.activeRod once no opposing rod is within
	 * 2500 in y.
	 */
	public void updateGoalkeeper() {
		if (waitTimer > 0) {
			waitTimer--;
			return;
		} else if (stunTimer > 0) {
			stunTimer--;
			return;
		}
		if (this != table.ball.owner) {
			// always move left-right
			if (pose == 4 && xPos > lastTarget) { // opposite direction,
				// stand ready
				pose = 0;
			}
			if (pose == 3 && xPos < lastTarget) {
				pose = 0;
			}
			// New targets are drawn only while standing and when the random remainder by 4 is
			// zero: the ball x limited to ±580, so a ball at -1500 gives -580. pose is set
			// directly, leaving the facing, and the keeper walks 160 per tick until it passes the
			// target.
			if (pose != 3 && pose != 4
					&& table.random.nextInt() % 4 == 0) { // re-find target
				lastTarget = table.ball.posX;
				if (Math.abs(lastTarget) > 580) {
					lastTarget = (580 * Math.abs(lastTarget)) / lastTarget;
				}
				if (xPos < lastTarget) {
					pose = 4;
				} else {
					pose = 3;
				}
			}
			xPos += moveOffsets[0][pose] * 2;
		}

		if (Math.abs(xPos) > 2800) {
			xPos = (xPos / Math.abs(xPos)) * 2800;
		}
		// The catch box is 400 on x and 200 on y. A successful shot is never caught.
		if (table.ball.owner == null
				&& table.nearby(xPos, yPos, table.ball.posX, table.ball.posY, 400,
						200) && !table.ball.success) {
			table.ball.attach(this);
			if (getSide() == 1) {
				setPose((byte) 1);
			} else {
				setPose((byte) 2);
			}
			commitPose();
		}

		// passes
		if (table.ball.owner == this) {
			// The keeper holds the ball until every opposing rod is at least 2500 away in y.
			boolean free = true;
			Rod[] enemy = table.opponentRods;
			for (int j = 0; j < enemy.length; j++) {
				if (Math.abs(yPos - enemy[j].yPos) < 2500) {
					free = false;
				}
			}
			if (free) {
				commitPose();
				requestPass();
			}
		}

		if (shotRequested) {
			shotRequested = false;
			table.ball.queueShot(baseFrame);
			if (getSide() == 1) {
				setPose((byte) 1);
			} else {
				setPose((byte) 2);
			}
			commitPose();
			waitTimer = 20;
		}
		// Passes go to table.activeRod; when it is null the request is dropped.
		if (passRequested) {
			passRequested = false;
			if (table.activeRod != null) {
				table.ball.queueAim(table.activeRod);
				waitTimer = 20;
			}
		}

		// animation
		if (pose == 0) { // idle mode
			// Standing parks animStep at 1 rather than 0.
			animStep = 1;
		} else { // moving
			animStep = (animStep < (animCycle.length * 1 - 1)) ? (byte) (animStep + 1)
					: 0;
		}
	}

	/**
	 * Mirrors updateGoalkeeper for the other keeper: it walks 80 per tick instead of 160, hands
	 * control to table.teamKeeper on a catch, checks table.teamRods for pass space and passes to
	 * one of opponentRods[0] to [2], picked by a random remainder by 3.
	 */
	public void updateOpponentKeeper() {
		if (waitTimer > 0) {
			waitTimer--;
			return;
		} else if (stunTimer > 0) {
			stunTimer--;
			return;
		}
		if (this != table.ball.owner) {
			// always move left-right
			if (pose == 4 && xPos > lastTarget) { // opposite direction,
				// stand ready
				pose = 0;
			}
			if (pose == 3 && xPos < lastTarget) {
				pose = 0;
			}
			if (pose != 3 && pose != 4
					&& table.random.nextInt() % 4 == 0) { // re-find target
				lastTarget = table.ball.posX;
				if (Math.abs(lastTarget) > 580) {
					lastTarget = (580 * Math.abs(lastTarget)) / lastTarget;
				}
				if (xPos < lastTarget) {
					pose = 4;
				} else {
					pose = 3;
				}
			}
			xPos += moveOffsets[0][pose] / 1;
		}

		if (Math.abs(xPos) > 2800) {
			xPos = (xPos / Math.abs(xPos)) * 2800;
		}
		if (table.ball.owner == null
				&& table.nearby(xPos, yPos, table.ball.posX, table.ball.posY, 400,
						200) && !table.ball.success) {
			table.ball.attach(this);
			if (getSide() == 1) {
				setPose((byte) 1);
			} else {
				setPose((byte) 2);
			}
			commitPose();
			table.activeRod = table.teamKeeper;
		}

		// passes
		if (table.ball.owner == this) {
			boolean free = true;
			Rod[] frontline = table.teamRods;
			for (int j = 0; j < frontline.length; j++) {
				if (Math.abs(yPos - frontline[j].yPos) < 2500) {
					free = false;
				}
			}
			if (free) {
				commitPose();
				requestPass();
			}
		}

		if (shotRequested) {
			shotRequested = false;
			table.ball.queueShot(baseFrame);
			if (getSide() == 1) {
				setPose((byte) 1);
			} else {
				setPose((byte) 2);
			}
			commitPose();
			waitTimer = 20;
		}
		if (passRequested) {
			passRequested = false;
			table.ball.queueAim(table.opponentRods[Math.abs(table.random
					.nextInt() % 3)]);
		}

		// animation
		if (pose == 0) { // idle mode
			animStep = 1;
		} else { // moving
			animStep = (animStep < (animCycle.length * 1 - 1)) ? (byte) (animStep + 1)
					: 0;
		}
	}

}
