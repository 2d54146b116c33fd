/*
 * Runs a script of TaskSteps on a background thread against a host window and the windows the page
 * manager finds. Steps are numbered by order + 1 and run from step 1 upward; jumps move the step
 * cursor, and each step type changes window properties, animates bounds, sleeps, triggers actions
 * or requests pages. A runner sits in Globals.runners while active, and stop() or
 * Globals.stopRequested ends it at the next shouldContinue check unless the root is previewing.
 * Bounds animations wait until a window's runner field is free, then claim it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Rectangle;

///////////////////////////////////////////////////////////////
////////////////////////  TaskRunner  ////////////////////////
public final class TaskRunner implements Runnable, Stoppable {
  
  public byte kind;
  public TaskStep[] steps;
  /**
   * 1-based cursor; a step runs when its order + 1 equals this value.
   */
  private int step;
  /**
   * Written by stop() and read by the worker and by other runners checking window ownership, hence
   * volatile.
   */
  private volatile boolean running;
  public HostWindow rootPanel;

  /**
   * steps must be assigned before isValid or startThread, both of which read its length.
   */
  public TaskRunner(byte kind, HostWindow root) {
    this.kind = kind;
    rootPanel = root;
    running = false;
  }
  
  public final boolean isValid() {
    if (kind < 2 || kind > 8) {
      return false;
    }
    return steps.length > 0;
  }
  
  /**
   * Returns the started thread, or null when already running or without steps. The runner is added
   * to Globals.runners only once even on restart, and as a daemon thread it does not keep the JVM
   * alive.
   */
  public final Thread startThread() {
    if (running == false && steps.length > 0) {
      if (!Globals.runners.contains(this)) {
        Globals.runners.addElement(this);
      }
      running = true;
      Thread thread = new Thread(this);
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.setDaemon(true);
      thread.start();
      return thread;
    }
    return null;
  }
  
  /**
   * Only clears the flag; the worker notices at its next shouldContinue check, so a delay step
   * under way sleeps to its end.
   */
  public final void stop() {
    if (running) {
      running = false;
    }
  }
  
  public final void run() {
    int evalCond;
    TaskStep currentTask;
    
    try {
      step = 1;
      evalCond = steps.length;
      // Steps whose order + 1 exceeds steps.length are never reached, and gaps in the numbering
      // are stepped over one at a time.
      while (step <= evalCond && shouldContinue()) {
        currentTask = null;
        // get task
        for (int idx = 0; idx < evalCond; idx++) {
          // Linear search on each pass; with duplicate orders the first match in the array wins.
          if (steps[idx].order + 1 == step) {
            currentTask = steps[idx];
            break;
          }
        }
        
        if (currentTask == null) {
          step++;
          continue;
        }
        
        switch (currentTask.type) {
          case 0: { // apply fx
            applyEffects(currentTask);
            break;
          }
          case 1: { // animate bounds
            animateBounds(currentTask);
            break;
          }
          case 2: { // delay
            // Sleeps the whole delay without checking shouldContinue.
            Thread.sleep(currentTask.delay);
            break;
          }
          case 3: { // jump
            // repeatCount 0 jumps every time, so a backward jump loops until the runner stops.
            // Relative targets are clamped to 0, and step 0 matches no task, so it advances to 1.
            // Example: at step 5, relative -3 goes to step 2.
            if (currentTask.repeatCount == 0) {
              if (currentTask.relative == 0) // absolute
               {
                step = currentTask.jumpTarget;
              } else {
                step = Math.max(0, step + currentTask.jumpTarget);
              }
              continue;
            } else { // match repeats
              // counter lives on the step and counts jumps taken: repeatCount 2 jumps twice, then
              // the third visit resets counter to 0 and falls through, so the loop can repeat if
              // reached again later.
              currentTask.counter++;
              if (currentTask.counter <= currentTask.repeatCount) {
                if (currentTask.relative == 0) // absolute
                 {
                  step = currentTask.jumpTarget;
                } else {
                  step = Math.max(0, step + currentTask.jumpTarget);
                }
                continue;
              } else {
                currentTask.counter = 0;
              }
            }
            break;
          }
          case 4: { // action
            Globals.manager.handleAction(currentTask.action);
            break;
          }
          case 5: { // set visibility
            HostWindow c = currentTask.target.isRootTarget() ? rootPanel :
                Globals.manager.pageContainer.findFirst(currentTask.target);
            if (c != null) {
              switch (currentTask.visibility) {
                case 0: // visible
                 {
                  c.setVisible(true);
                  break;
                }
                case 1:
                {
                  c.setVisible(false);
                  break;
                }
                case 2:
                {
                  // Mode 2 sets visibility from the window's own hidden flag.
                  c.setVisible(!c.hidden);
                  break;
                }
              }
            }
            step++;
            continue;
          }
          case 6: { // set bounds
            HostWindow c = currentTask.target.isRootTarget() ? rootPanel :
                Globals.manager.pageContainer.findFirst(currentTask.target);
            if (c != null) {
              // Restores the window's default bounds, then refreshes its content and layout.
              c.setBounds(c.defaultBounds);
              c.content.refresh();
              c.revalidateAll();
            }
            break;
          }
          case 7: { // skip
            step++;
            continue;
          }
          case 8: { // page action
            switch (currentTask.pageAction) {
              // Only page actions 2 and 3 do anything, requesting the manager's range start or
              // range end page.
              case 2:
                Globals.manager.requestPage(Globals.manager.
                    rangeStart);
               break;
              case 3:
                Globals.manager.requestPage(Globals.manager.rangeEnd);
              break;
            }
            break;
          }
          default: break;
        }
        step++;
      }
      
      // Normal end and failure both clear running and unregister the runner; a failure also prints
      // the stack trace.
      running = false;
      Globals.runners.removeElement(this);
      return;
    } catch (Exception err) {
      err.printStackTrace();
      running = false;
      Globals.runners.removeElement(this);
    }
  }
  
  /**
   * Applies each effect in array order to the target window, then repaints it. Action-type keys
   * trigger content operations; type 0 with flags 3 or 4 stores the raw value; otherwise the value
   * must be an Integer and is set (type 0), added (1) or subtracted (2) on one RGB channel or on
   * an int property. A non-Integer value throws ClassCastException, which ends the whole run
   * through run's catch.
   */
  private void applyEffects(TaskStep data) {
    boolean fastResize = true;
    Color color;
    int[] rgb;
    TypedValueHolder item;
    int sum, value;
    HostWindow c = data.target.isRootTarget() ? rootPanel :
        Globals.manager.pageContainer.findFirst(data.target);
    
    if (c != null) {
      for (int idx = 0; idx < data.effects.length; idx++) {
        item = data.effects[idx];
        
        if (Globals.registry.get(item.
            key).equals(ACTION_TYPE)) { // reset/sel up/sel down
          if (item.key.equals(RESET_KEY)) {
            c.content.reset();
          } else if (item.key.equals(SELECT_UP_KEY)) {
            c.content.moveSelection( -1);
          } else if (item.key.equals(SELECT_DOWN_KEY)) {
            c.content.moveSelection(0);
          }
          continue;
        }
        
        if (item.type == 0 &&
            (item.flags == 3 ||
             item.flags == 4)) {
          // Setting either layout key skips the revalidate at the end.
          if (item.key.equals(LAYOUT_KEY) ||
              item.key.equals(SECOND_LAYOUT_KEY)) {
            fastResize = false;
          }
          c.set(item.key, item.value);
        } else {
          value = ((Integer) item.value).intValue();
          
          if (Globals.registry.get(item.
              key).equals(COLOR_TYPE)) { // r, g, or b
            color = c.getColor(item.key);
            rgb = new int[3];
            rgb[0] = color.getRed();
            rgb[1] = color.getGreen();
            rgb[2] = color.getBlue();
            
            // Flags 5 and 6 pick red and green; any other flag picks blue. Example: green 250 with
            // type 1 and value 10 becomes 255.
            sum = item.flags == 5 ? 0 :
                item.flags == 6 ? 1 : 2;
            
            switch (item.type) {
              case 0: {
                rgb[sum] = value;
                break;
              }
              case 1: {
                rgb[sum] = Math.min(255, rgb[sum] + value);
                break;
              }
              case 2: {
                rgb[sum] = Math.max(0, rgb[sum] - value);
                break;
              }
            }
            
            c.setColor(item.key,
                new Color(rgb[0], rgb[1], rgb[2]));
          } else {
            sum = c.getInt(item.key);
            switch (item.type) {
              case 0: {
                sum = value;
                break;
              }
              case 1: {
                sum += value;
                break;
              }
              case 2: {
                sum -= value;
                break;
              }
            }
            
            // Only the alpha key is clamped to 0..255; other int properties keep whatever the
            // arithmetic gives.
            if (item.key.equals(ALPHA_KEY)) { // transparency
              if (sum < 0) {
                sum = 0;
              } else if (sum > 255) {
                sum = 255;
              }
            }
            
            c.set(item.key, new Integer(sum));
          }
        }
      }
      
      if (fastResize) {
        c.revalidateAll();
      }
      c.repaintAll();
    }
  }
  
  private void animateBounds(TaskStep data) {
    HostWindow c = data.target.isRootTarget() ? rootPanel :
        Globals.manager.pageContainer.findFirst(data.target);
    Rectangle current, previous;
    
    // animate window
    if (c != null) {
      // wait for another runner animating the same window
      while (true) {
        // Checking and claiming under the window's lock keeps two runners from claiming it at
        // once; an owner whose running flag is false counts as free, and the wait polls every 100
        // ms with no stop check.
        synchronized (c) {
          if (c.runner == null || !c.runner.running) {
            c.runner = this;
            break;
          }
        }
        try {
          Thread.sleep(100);
        } catch (Exception err) {
          err.printStackTrace();
        }
      }
      
      // Sequential bounds are cumulative: component i gets the window's bounds plus bounds[0..i].
      // Example: window (10,10,100,50), bounds[0] (5,0,0,0) and bounds[1] (5,0,10,0) give
      // (15,10,100,50) and (20,10,110,50).
      if (data.sequential) {
        for (int idx = 0; idx < data.components.length;
            idx++) {
          int x = 0, y = 0, w = 0, h = 0;
          for (int idx2 = -1; idx2 <= idx; idx2++) {
            previous = idx2 < 0 ? c.getBounds() :
                data.bounds[idx2];
            x += previous.x;
            y += previous.y;
            w += previous.width;
            h += previous.height;
          }
          
          // force component to new size
          data.components[idx].setBounds(x, y, w, h);
        }
      } else {
        // force component to new size
        c.setBounds(data.targetBounds);
        
        c.content.refresh();
        c.revalidateAll();
      }
      BoundsWatcher watcher = new BoundsWatcher(c);
      watcher.start();
      
      int index = 0;
      // Each component's bounds are a target; the start is the window's bounds for the first and
      // the previous component's bounds after that.
      while (shouldContinue() && index < data.components.length) {
        previous = index == 0 ? c.getBounds() :
            data.components[index - 1].
            getBounds();
        current = data.components[index].getBounds();
        
        // Linear interpolation over stepCounts frames: frames 1..n-1 are computed, then the exact
        // target is set. Example: x from 0 to 100 in 4 steps gives 25, 50, 75, then 100. A stop
        // breaks off the frames, but the exact target is still applied before the outer loop
        // exits.
        if (data.stepCounts[index] != 1) {
          // animate smooth
          double dx = ((double) current.x - previous.x) /
              data.stepCounts[index];
          double dy = ((double) current.y - previous.y) /
              data.stepCounts[index];
          double dw = ((double) current.width - previous.width) /
              data.stepCounts[index];
          double dh = ((double) current.height - previous.height) /
              data.stepCounts[index];
          
          for (double step = 1.0; step < data.stepCounts[index];
              step++) {
            int x = (int) Math.round(previous.x + step * dx);
            int y = (int) Math.round(previous.y + step * dy);
            int w = (int) Math.round(previous.width + step * dw);
            int h = (int) Math.round(previous.height + step * dh);
            
            if (!shouldContinue()) {
              break;
            }
            
            watcher.setBounds(x, y, w, h);
            try {
              Thread.sleep(data.stepDelays[index]);
            } catch (InterruptedException err) {}
          }
          
          // set exact bounds
          watcher.setBounds(current.x, current.y, current.width,
              current.height);
              
          try {
            Thread.sleep(data.stepDelays[index]);
          } catch (InterruptedException err) {}
        } else {
          // force component to new size; the watcher keeps it there
          watcher.setBounds(current.x, current.y, current.width, current.height);
          // Unlike the smooth path, this sets the window's bounds directly, refreshes it, then
          // repaints the old area plus a one-pixel margin in the parent.
          c.setBounds(current);
          
          c.content.refresh();
          c.revalidateAll();
          
          // repaint component region
          c.content.
              getParent().repaint(0, previous.x - 1, previous.y - 1,
              previous.width + 2, previous.height + 2);
          
          try {
            Thread.sleep(data.stepDelays[index]);
          } catch (InterruptedException err) {}
        }
        
        index++;
      }
      // Ownership is released under the same lock used to claim it.
      watcher.end();
      synchronized (c) {
        c.runner = null;
      }
    }
  }
  
  /**
   * While the root has a preview entry and previewing is on, the runner keeps going even after
   * stop() or a global stop request.
   */
  private boolean shouldContinue() {
    if (rootPanel.lookup((Object) PREVIEW_KEY).index >= 0 &&
        PreviewPanel.previewing) {
      return true;
    }
    if (Globals.stopRequested || !running) {
      return false;
    } else {
      return true;
    }
  }
  
}
