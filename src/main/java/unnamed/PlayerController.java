/*
 * Simulates the ball on the table in table units, where x runs across the width and is bounded by
 * ±3000 and y runs between the goal lines at ±5000. Either an owning Rod carries the ball or it
 * moves freely with its own velocity. The queue methods only set flags, so they must be called
 * with an owner set, and the next update() turns the first flag it finds into a launch. Each
 * update() then moves the ball and applies friction, handles goals and balls leaving the pitch
 * through Table, steps the animation frame and swings the power meter while a shot can be charged.
 */
package unnamed;

public class PlayerController
{
	private Table game;

	public int posX;
	public int posY;
	/**
	 * Column d gives the unit step for direction d: row 0 is x and row 1 is y. Column 0 is no
	 * offset, columns 1 to 4 are ±100 on one axis and columns 5 to 8 are ±60 diagonals, so any
	 * direction value must stay within 0 to 8.
	 */
	final private static byte[][] offsets =
	{
	{0, 0, 0, -100, 100, 60, 60, -60, -60},
	{0, 100, -100, 0, 0, 60, -60, -60, 60}
	};

	/**
	 * Holds the direction until restoreDirection() consumes it; the animation also checks it for
	 * zero.
	 */
	private byte savedDirection;
	public byte direction;
	final private static byte[] frames =
	{ 0, 1, 2, 3 };
	/**
	 * Cycles 0 to 3 and is used directly as the index into frames.
	 */
	private byte frameIndex;

	/**
	 * While owner is set, update() pins the ball to it; lastOwner keeps the rod that released it
	 * so that restarts know which team last touched the ball.
	 */
	public Rod owner;
	public Rod lastOwner;
	public boolean charging;

	/**
	 * The upper bound of the power swing, worked out on each charging tick: 0, 35, 90 or 100.
	 */
	private int chargeValue;
	/**
	 * A distance budget for full-speed flight: each tick subtracts |velX| + |velY|.
	 */
	private int timer;
	/**
	 * Table units added to the position on each tick.
	 */
	private int velX;
	private int velY;

	public int power;
	/**
	 * Starts at 10 after reset() and becomes ±20 each time power hits a bound.
	 */
	private int powerStep;
	public boolean success;
	/**
	 * While true, the first launch records the time since reset() on game.clock.
	 */
	public boolean firstRun;

	/**
	 * Set by the queue methods and all cleared together by whichever launch branch runs, so a
	 * single update() performs at most one launch.
	 */
	private boolean pendingStart;
	private boolean pendingKick;
	private boolean pendingAim;
	/**
	 * Raises the lower bound of the power swing from 0 to 50.
	 */
	private boolean ballOwned;

	/**
	 * When true, update() returns right after the launch section and the ball stays where it is.
	 */
	public boolean stopped;

	/**
	 * Set when a keeper receives the ball; the time held is recorded when that keeper releases it.
	 */
	private long stateStartTime;
	private long startTime;

	private Rod aimTarget;

	private int pendingPower;
	/**
	 * A tick budget for full-speed flight alongside timer; it is 10000 for kicks, so only timer
	 * limits them.
	 */
	private int moveTicks;

	public PlayerController(Table owner)
	{
		game = owner;
	}

	public void reset()
	{
		setDirection((byte) 0);
		direction = 0;
		frameIndex = 0;
		posY = 0;
		posX = 0;

		owner = null;
		lastOwner = null;

		timer = 0;
		velX = 0;
		velY = 0;

		chargeValue = 0;
		power = 0;
		powerStep = 10;

		firstRun = true;
		startTime = System.currentTimeMillis();

		pendingStart = false;
		pendingKick = false;
		pendingAim = false;

		aimTarget = null;
		ballOwned = false;

		stopped = false;
	}

	/**
	 * Gives the ball to newOwner and clears the saved direction. A keeper also starts its hold
	 * timer, and a rod from teamRods looks for a pass target.
	 */
	public void attach(Rod newOwner)
	{
		if (newOwner == game.opponentRods[8])
		{
			firstRun = false;
		}

		owner = newOwner;

		if (newOwner == game.teamKeeper || newOwner == game.opponentKeeper)
		{
			stateStartTime = System.currentTimeMillis();
		}

		for (int i = 0; i < game.teamRods.length; i++)
		{
			if (game.teamRods[i] == newOwner)
			{
				newOwner.findPassTarget();
			}
		}

		setDirection((byte) 0);
	}

	public void setOwner(Rod newOwner)
	{
		owner = newOwner;
		setDirection((byte) 0);
	}

	public void setDirection(byte newDirection)
	{
		direction = newDirection;
		savedDirection = newDirection;
	}

	public void queueShot(byte shotPower)
	{
		pendingPower = shotPower;
		pendingKick = true;
		ballOwned = false;
		game.onShot();
	}

	public void queueStart()
	{
		pendingStart = true;
		ballOwned = false;
		game.onStart();
	}

	public void queueAim(Rod aimRod)
	{
		aimTarget = aimRod;
		pendingAim = true;
		ballOwned = true;
		game.onAim();
	}

	/**
	 * Works only once per saved value: savedDirection is zeroed afterwards, so later calls leave
	 * direction unchanged.
	 */
	public void restoreDirection()
	{
		if (savedDirection > 0)
		{
			direction = savedDirection;
		}
		savedDirection = 0;
	}

	public int currentFrame()
	{
		return frames[frameIndex / 1];
	}

	public void release()
	{
		lastOwner = owner;
		owner = null;
		velX = 0;
		velY = 0;
	}

	public int screenX()
	{
		// Maps ±3000 onto pixels: posX 3000 gives 101 + 107 = 208, and -3000 gives 6.
		return posX * 202 / 6000 + 101 + 6;
	}

	public int screenY()
	{
		// Flips y for the screen: posY 5000 gives -134 + 146 = 12, and -5000 gives 280.
		return -posY * 268 / 10000 + 134 + 12;
	}

	/**
	 * Synchronized so that the queue flags and the position are not read halfway through a tick.
	 * The order of the steps matters: launch, then movement and boundary checks, then animation,
	 * then charging.
	 */
	public synchronized void update()
	{
		int targetX;
		int targetY;
		Rod interceptTarget;
		int i;

		// -------- Start / initial movement logic --------

		if (pendingStart)
		{
			game.activateTeam(owner.team, 0);

			pendingStart = false;
			pendingKick = false;
			pendingAim = false;

			if (firstRun)
			{
				game.clock.record(System.currentTimeMillis() - startTime);
				firstRun = false;
			}

			// The ball starts four offset steps in front of the rod's facing, for example 400
			// units up for baseFrame 1.
			posX = owner.xPos + offsets[0][owner.baseFrame] * 4;
			posY = owner.yPos + offsets[1][owner.baseFrame] * 4;
			stopped = false;

			if (owner == game.teamKeeper || owner == game.opponentKeeper)
			{
				game.clock.record(System.currentTimeMillis() - stateStartTime);
			}

			lastOwner = owner;
			owner = null;

			// Gives a flight budget of 1500 to 4499 units.
			timer = 1500 + Math.abs(game.random.nextInt() % 3000);
			velX = 0;
			velY = 0;

			// The shot comes off with a chance of about power percent. For a human shooter each
			// difficulty step takes 20 off, so power 80 at difficulty 2 succeeds on rolls 0 to 40.
			success = Math.abs(game.random.nextInt()) % 100 <= power;

			if (lastOwner != null && lastOwner.human)
			{
				success = Math.abs(game.random.nextInt()) % 100 <= power - 20
						* game.difficulty;
			}

			// Aims at the team keeper when the ball is on the same half as that keeper, otherwise
			// at the opponent keeper; with posY 0 the opponent keeper is always chosen.
			interceptTarget = game.opponentKeeper;

			if (posY > 0 && game.teamKeeper.yPos > 0)
			{
				interceptTarget = game.teamKeeper;
			}
			if (posY < 0 && game.teamKeeper.yPos < 0)
			{
				interceptTarget = game.teamKeeper;
			}

			targetX = interceptTarget.xPos;
			targetY = interceptTarget.yPos;

			// Moves the aim point 100 units in front of the keeper, toward the centre line.
			if (targetY > 0)
			{
				targetY -= 100;
			}
			else
			{
				targetY += 100;
			}

			// A successful shot goes to the goal line at x ±580. Within 700 of the goal line it
			// picks the post on the keeper's side; farther out it picks the post away from the
			// keeper.
			if (success)
			{
				if (targetY > 0)
				{
					targetY = 5000;
				}
				else
				{
					targetY = -5000;
				}

				if (Math.abs(posY) > 4600 - 300)
				{
					if (interceptTarget.xPos > 0)
					{
						targetX = 580;
					}
					else
					{
						targetX = -580;
					}
				}
				else
				{
					if (interceptTarget.xPos < 0)
					{
						targetX = 580;
					}
					else
					{
						targetX = -580;
					}
				}

				// This covers a tenth of the distance for 11 ticks. From (0, 2000) to (-580,
				// 5000), velX is -58 and velY is 300.
				velX = (targetX - posX) / 10;
				velY = (targetY - posY) / 10;
				moveTicks = 12;
			}
			else
			{
				// A failed shot goes straight at the keeper point in a faster 7-tick run.
				velX = (targetX - posX) / 6;
				velY = (targetY - posY) / 6;
				moveTicks = 8;
			}
		}
		else
		{
			// -------- Kick / aim logic --------

			if (pendingKick)
			{
				pendingStart = false;
				pendingKick = false;
				pendingAim = false;

				if (firstRun)
				{
					game.clock.record(System.currentTimeMillis() - startTime);
					if (owner == game.teamRods[9])
					{
						firstRun = false;
					}
				}

				// The position uses the direction the ball had before the kick, and the velocity
				// uses the new one.
				posX = owner.xPos + offsets[0][direction] * 4;
				posY = owner.yPos + offsets[1][direction] * 4;
				stopped = false;

				if (owner == game.teamKeeper || owner == game.opponentKeeper)
				{
					game.clock.record(System.currentTimeMillis() - stateStartTime);
				}

				lastOwner = owner;
				owner = null;
				// pendingPower is used as an offsets column, so it has to be 0 to 8.
				setDirection((byte) pendingPower);

				timer = 1500 + Math.abs(game.random.nextInt() % 3000);
				// Each tick moves twice the unit step, for example 200 in y for direction 1, or
				// 120 + 120 for a diagonal.
				velX = offsets[0][direction] * 2;
				velY = offsets[1][direction] * 2;
				moveTicks = 10000;

				success = Math.abs(game.random.nextInt()) % 100 <= power;
			}
			else if (pendingAim)
			{
				pendingStart = false;
				pendingKick = false;
				pendingAim = false;

				if (firstRun)
				{
					game.clock.record(System.currentTimeMillis() - startTime);
					firstRun = false;
				}

				posX = owner.xPos + offsets[0][owner.baseFrame] * 4;
				posY = owner.yPos + offsets[1][owner.baseFrame] * 4;
				stopped = false;

				if (owner == game.teamKeeper || owner == game.opponentKeeper)
				{
					game.clock.record(System.currentTimeMillis() - stateStartTime);
				}

				lastOwner = owner;
				owner = null;

				timer = 1500 + Math.abs(game.random.nextInt() % 3000);
				velX = 0;
				velY = 0;

				if (aimTarget != null)
				{
					// A rod with pose 0 is aimed at one offset step in front of it; any other pose
					// is aimed at four steps.
					if (aimTarget.pose == 0)
					{
						moveTicks = 6;
						velX = (aimTarget.xPos + offsets[0][aimTarget.baseFrame] * 1 - posX) / 6;
						velY = (aimTarget.yPos + offsets[1][aimTarget.baseFrame] * 1 - posY) / 6;
					}
					else
					{
						moveTicks = 6;
						velX = (aimTarget.xPos + offsets[0][aimTarget.baseFrame] * 4 - posX) / 6;
						velY = (aimTarget.yPos + offsets[1][aimTarget.baseFrame] * 4 - posY) / 6;
					}
				}
			}
		}

		// -------- Movement
		// --------

		if (stopped)
		{
			return;
		}

		if (owner != null)
		{
			// A held ball follows its rod on every tick, at the same four-step offset used at
			// launch.
			game.activateTeam(owner.team);

			posX = owner.xPos + offsets[0][owner.baseFrame] * 4;
			posY = owner.yPos + offsets[1][owner.baseFrame] * 4;
		}
		else
		{
			// Because of short-circuit evaluation, moveTicks only counts down while timer is
			// positive.
			if (timer > 0 && --moveTicks > 0)
			{
				posX += velX;
				posY += velY;
				timer -= Math.abs(velX);
				timer -= Math.abs(velY);
			}
			else
			{
				posX += velX;
				posY += velY;

				// Friction of 20 per axis applies only when |posY| is under 3700, so a ball
				// rolling in either end zone keeps its speed until it crosses a line.
				if (Math.abs(posY) < 3700)
				{
					if (velX > 0)
					{
						velX -= 20;
					}
					if (velX < 0)
					{
						velX += 20;
					}
					if (velY > 0)
					{
						velY -= 20;
					}
					if (velY < 0)
					{
						velY += 20;
					}

					if (Math.abs(velX) < 20)
					{
						velX = 0;
					}
					if (Math.abs(velY) < 20)
					{
						velY = 0;
					}

					// Once the ball comes to rest, its saved direction becomes the current one.
					if (velX == 0 && velY == 0)
					{
						restoreDirection();
					}
				}
			}

			// A ball deep in front of the goal mouth is pushed to ±5001, so the goal-line check
			// below scores it in this same tick.
			if (Math.abs(posX) < 780 && Math.abs(posY) > 4600)
			{
				posY = (2500 * 2 + 1) * posY / Math.abs(posY);
			}

			// The ball has crossed a sideline: it is clamped to ±3000 and play stops for a
			// restart.
			if (Math.abs(posX) > 3000)
			{
				stopped = true;
				restoreDirection();

				posX = posX * 3000 / Math.abs(posX);
				// The rods below are placed by the sign of posY, which the centre line lacks.
				if (posY == 0)
				{
					posY = 1;
				}

				if (lastOwner != null)
				{
					lastOwner.clearActions();

					if (lastOwner.human)
					{
						// With a human last touch, opponent rods 7 to 9 line up at the ball and
						// 800 either side of it along y. Any team rod within 1200 of the ball is
						// moved 800 toward the centre, for example from x 3000 to 2200.
						game.opponentRods[6].requestReturn();
						game.opponentRods[7].xPos = 2000 * Math.abs(posX) / posX;
						game.opponentRods[7].yPos = posY;
						game.opponentRods[8].xPos = 2200 * Math.abs(posX)
								/ posX;
						game.opponentRods[8].yPos = (Math.abs(posY) - 800)
								* Math.abs(posY) / posY;
						game.opponentRods[9].xPos = 2200 * Math.abs(posX)
								/ posX;
						game.opponentRods[9].yPos = (Math.abs(posY) + 800)
								* Math.abs(posY) / posY;

						for (i = 0; i < game.teamRods.length; i++)
						{
							if (game.nearby(posX, posY,
									game.teamRods[i].xPos,
									game.teamRods[i].yPos, 1200, 1200))
							{
								System.out.println("Move");
								game.teamRods[i].xPos = posX - 800 * Math.abs(posX)
										/ posX;
							}
						}
					}
					else
					{
						game.teamRods[6].requestReturn();
						game.teamRods[7].xPos = 2000 * Math.abs(posX) / posX;
						game.teamRods[7].yPos = posY;
						game.teamRods[8].xPos = 2200 * Math.abs(posX) / posX;
						game.teamRods[8].yPos = (Math.abs(posY) - 800)
								* Math.abs(posY) / posY;
						game.teamRods[9].xPos = 2200 * Math.abs(posX) / posX;
						game.teamRods[9].yPos = (Math.abs(posY) + 800)
								* Math.abs(posY) / posY;

						for (i = 0; i < game.opponentRods.length; i++)
						{
							if (game.nearby(posX, posY,
									game.opponentRods[i].xPos,
									game.opponentRods[i].yPos, 1200, 1200))
							{
								System.out.println("Move");
								game.opponentRods[i].xPos = posX - 800 * Math.abs(posX)
										/ posX;
							}
						}
					}
				}
				else
				{
					// With no last touch, the choice of side depends on which half the ball is on
					// and on the side of opponent rod 0.
					if ((posY > 0 && game.opponentRods[0].getSide() == 0)
							|| (posY <= 0 && game.opponentRods[0].getSide() == 1))
					{
						game.opponentRods[7].requestReturn();
						game.opponentRods[8].xPos = 2000 * Math.abs(posX) / posX;
						game.opponentRods[8].yPos = posY;
						game.opponentRods[9].xPos = 1000 * Math.abs(posX) / posX;
						game.opponentRods[9].yPos = (posY - 800) * Math.abs(posY)
								/ posY;

						for (i = 0; i < game.teamRods.length; i++)
						{
							if (game.nearby(posX, posY,
									game.teamRods[i].xPos, game.teamRods[i].yPos,
									1200, 1200))
							{
								System.out.println("Move");
								game.teamRods[i].xPos = posX - 800 * Math.abs(posX)
										/ posX;
							}
						}
					}
					else
					{
						game.teamRods[5].requestReturn();
					}
				}

				game.setPhase(Table.DEAD_BALL);
			}
			else if (Math.abs(posY) > 5000)
			{
				restoreDirection();

				// Inside the mouth (|x| < 780) it is a goal: the ball is clamped to the line and
				// pulled within ±560 before scoring.
				if (Math.abs(posX) < 780)
				{
					posY = posY * 5000 / Math.abs(posY);

					if (Math.abs(posX) > 560)
					{
						posX = 560 * Math.abs(posX) / posX;
					}

					game.scoreGoal(posY > 0);
				}
				else
				{
					stopped = true;

					if (lastOwner != null)
					{
						// A ball over the end line at the last toucher's attacking end becomes a
						// keeper's ball. The keeper is chosen by half as above, takes the ball,
						// and gets pose 1 or 2 by its side.
						if ((lastOwner.getSide() == 1 && posY > 0)
								|| (lastOwner.getSide() == 0 && posY < 0))
						{
							stopped = false;
							interceptTarget = game.opponentKeeper;

							if (posY > 0)
							{
								if (game.teamKeeper.getSide() == 0)
								{
									interceptTarget = game.teamKeeper;
								}
							}
							else
							{
								if (game.teamKeeper.getSide() == 1)
								{
									interceptTarget = game.teamKeeper;
								}
							}

							attach(interceptTarget);
							if (interceptTarget.getSide() == 1)
							{
								interceptTarget.setPose((byte) 1);
							}
							else
							{
								interceptTarget.setPose((byte) 2);
							}

							interceptTarget.commitPose();

							// When the opponent keeper takes the ball, the team keeper becomes the
							// active rod.
							if (interceptTarget == game.opponentKeeper)
							{
								game.activeRod = game.teamKeeper;
							}
						}
						else
						{
							// Otherwise the ball is placed at the nearest corner and the rods are
							// arranged for the restart.
							posX = 3000 * Math.abs(posX) / posX;
							posY = 5000 * Math.abs(posY) / posY;

							if (lastOwner.human)
							{
								lastOwner.clearActions();
								game.opponentRods[7].requestReclaim();
								game.opponentRods[8].xPos = 2000 * Math.abs(posX)
										/ posX;
								game.opponentRods[8].yPos = 4000 * Math.abs(posY)
										/ posY;
								game.opponentRods[9].xPos = 1000
										* Math.abs(posX) / posX;
								game.opponentRods[9].yPos = 3400
										* Math.abs(posY) / posY;

								for (i = 0; i < game.teamRods.length; i++)
								{
									if (game.nearby(posX, posY,
											game.teamRods[i].xPos,
											game.teamRods[i].yPos, 1200, 1200))
									{
										System.out.println("Move");
										game.teamRods[i].xPos = posX - 800
												* Math.abs(posX) / posX;
									}
								}
							}
							else
							{
								game.teamRods[5].requestReturn();
							}
						}
					}
					else
					{
						stopped = false;
						interceptTarget = game.opponentKeeper;

						if (posY > 0)
						{
							if (game.teamKeeper.getSide() == 0)
							{
								interceptTarget = game.teamKeeper;
							}
						}
						else
						{
							if (game.teamKeeper.getSide() == 1)
							{
								interceptTarget = game.teamKeeper;
							}
						}

						attach(interceptTarget);
						if (interceptTarget.getSide() == 1)
						{
							interceptTarget.setPose((byte) 1);
						}
						else
						{
							interceptTarget.setPose((byte) 2);
						}

						interceptTarget.commitPose();

						if (interceptTarget == game.opponentKeeper)
						{
							game.activeRod = game.teamKeeper;
						}
					}
					// This runs after both the keeper's ball and the corner.
					game.setPhase(Table.DEAD_BALL);
				}
			}
		}

		// -------- Animation
		// --------

		if (owner != null && owner.pose != 0)
		{
			// A rod in a non-zero pose animates the ball it holds; a free ball animates while it
			// moves or has a saved direction, and a ball at rest resets to frame 0.
			frameIndex = frameIndex < (byte) (frames.length * 1 - 1) ? (byte) (frameIndex + 1)
					: (byte) 0;
		}
		else if (savedDirection == 0 && velX == 0 && velY == 0)
		{
			frameIndex = 0;
		}
		else
		{
			if (owner == null)
			{
				frameIndex = frameIndex < (byte) (frames.length * 1 - 1) ? (byte) (frameIndex + 1)
						: (byte) 0;
			}
		}

		// -------- Power charging
		// --------

		charging = false;
		// Charging needs all of these: the active rod holds the ball, the ball is more than 2500
		// into that rod's attacking half (side 1 attacks +y, side 0 attacks −y), and the rod faces
		// forward or toward the centre. From x > 0 the allowed facings are straight ahead, the
		// inward diagonal and inward sideways.
		if (Math.abs(posY) > 2500 && owner != null)
		{
			if (owner == game.activeRod)
			{
				if ((owner.getSide() == 1 && posY > 0)
						|| (owner.getSide() == 0 && posY < 0))
				{
					if (owner.getSide() == 1)
					{
						if (posX > 0)
						{
							if (owner.baseFrame == 1 || owner.baseFrame == 8
									|| owner.baseFrame == 3)
							{
								charging = true;
							}
						}
						else
						{
							if (owner.baseFrame == 1 || owner.baseFrame == 5
									|| owner.baseFrame == 4)
							{
								charging = true;
							}
						}
					}
					else
					{
						if (posX > 0)
						{
							if (owner.baseFrame == 2 || owner.baseFrame == 7
									|| owner.baseFrame == 3)
							{
								charging = true;
							}
						}
						else
						{
							if (owner.baseFrame == 2 || owner.baseFrame == 6
									|| owner.baseFrame == 4)
							{
								charging = true;
							}
						}
					}
				}
			}
		}

		// Holding the ball without charging clears ballOwned, so the next swing starts from 0.
		if (!charging && owner != null)
		{
			ballOwned = false;
		}

		if (charging)
		{
			// A sideways facing (baseFrame 3 or 4) leaves the cap at 0; forward facings get 35.
			chargeValue = 0;

			if (owner.getSide() == 1)
			{
				if (owner.baseFrame == 1 || owner.baseFrame == 8
						|| owner.baseFrame == 5)
				{
					chargeValue = 35;
					int adjustedX = posX;

					// A diagonal shot's line is projected to the goal line. With posX 1500, posY
					// 4000 and baseFrame 8, adjustedX is 1500 − 1000 = 500, which is inside the
					// mouth, so the cap rises to 100 for team 0.
					if (owner.baseFrame == 8)
					{
						adjustedX -= 5000 - Math.abs(posY);
					}
					if (owner.baseFrame == 5)
					{
						adjustedX += 5000 - Math.abs(posY);
					}
					if (Math.abs(adjustedX) < 780)
					{
						if (owner.team == 0)
						{
							chargeValue = 100;
						}
						else
						{
							chargeValue = 90;
						}
					}
				}
			}
			else
			{
				if (owner.baseFrame == 2 || owner.baseFrame == 7
						|| owner.baseFrame == 6)
				{
					chargeValue = 35;
					int adjustedX = posX;

					if (owner.baseFrame == 7)
					{
						adjustedX -= 5000 - Math.abs(posY);
					}
					if (owner.baseFrame == 6)
					{
						adjustedX += 5000 - Math.abs(posY);
					}
					if (Math.abs(adjustedX) < 780)
					{
						if (owner.team == 0)
						{
							chargeValue = 100;
						}
						else
						{
							chargeValue = 90;
						}
					}
				}
			}

			// Above 50 the step is added twice, so the meter moves faster over its top half.
			power += powerStep;
			if (power > 50)
			{
				power += powerStep;
			}

			// The meter bounces between its bounds: with a cap of 35 and step 20, 30 becomes 35
			// and turns down, then 15, then 0 and turns up.
			if (!ballOwned)
			{
				if (power < 0)
				{
					power = 0;
					powerStep = 20;
				}
				else if (power > chargeValue)
				{
					power = chargeValue;
					powerStep = -20;
				}
			}
			else
			{
				// With ballOwned set, the floor is 50. When the cap is below 50, the meter swaps
				// between 50 and the cap.
				if (power < 50)
				{
					power = 50;
					powerStep = 20;
				}
				else if (power > chargeValue)
				{
					power = chargeValue;
					powerStep = -20;
				}
			}
		}
	}
}
