package unnamed;

import java.awt.Rectangle;

/**
 * One step of a TaskRunner script, the player's copy of the editor's TimelineEntry. type: 0 apply
 * effects, 1 move through bounds, 2 wait, 3 jump, 4 run a link action, 5 visibility, 6 back to
 * the first bounds, 7 skip, 8 page action.
 */
public final class TaskStep {

	/** Place in the script, from 0. */
	public int order;
	public byte type;
	/** Milliseconds of a wait step. */
	public int delay;
	/** How often a jump is taken; 0 always. */
	public int repeatCount;
	/** Jumps taken so far. */
	public int counter;
	/** 0: jumpTarget is a step number; else an offset from this step. */
	public byte relative;
	public int jumpTarget;
	public PageAction action;
	public byte pageAction;
	/** The element the step works on. */
	public Location target;
	public byte visibility;
	/** Property changes of an effect step. */
	public TypedValueHolder[] effects = new TypedValueHolder[0];
	/** Stages of a motion step. */
	public Rectangle[] components = new Rectangle[0];
	/** Offsets added one after another in a sequential motion. */
	public Rectangle[] bounds = new Rectangle[0];
	public Rectangle targetBounds;
	public boolean sequential;
	/** Per stage: steps and milliseconds between them. */
	public int[] stepCounts = new int[0];
	public int[] stepDelays = new int[0];
}
