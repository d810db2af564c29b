/*
 * Runs the base gameplay as static hooks: initBase loads object data, the world, sounds and the
 * level theme; runBase advances one frame; paintBase draws the world. bPaint_ stays false until
 * initBase finishes, so paintBase draws nothing while loading.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Crash08_Base
{
      /**
       * When true, the next runBase call only clears it and skips that frame.
       */
      private static boolean bLoadingFrame_ = true;
      public static boolean bPaint_ = false;

      /**
       * Messages advance unless a text prompt freezes the game, then inputs are read. Every queued
       * event goes to World, Recorder and EventSequenceManager in that order before the world
       * updates.
       */
      public static void runBase(long lTimeElapsed)
      {
            if (!bLoadingFrame_)
            {
                  if (!TextPrompt.freezeEverythingExceptText()) Messenger.update(lTimeElapsed);
                  InputManager.handleInputs(lTimeElapsed);
                  short sEvent;
                  byte byExtraDatal = 0;
                  while ((sEvent = Messenger.popEvent()) != -1)
                  {
                        World.handleEvent(sEvent);
                        Recorder.handleEvent(sEvent);
                        EventSequenceManager.handleEvent(sEvent);
                  }
                  World.update(lTimeElapsed);
                  // An auto-stop request posts event 33 once, on a frame where no stop was
                  // detected; the detect flag is cleared every frame.
                  if (!Crash.bDetectAutoStop_ && Crash.bLaunchAutoStop_)
                  {
                        Crash.bLaunchAutoStop_ = false;
                        Messenger.addEvent((short) 33);
                  }
                  Crash.bDetectAutoStop_ = false;
            }
            else
                  bLoadingFrame_ = false;
      }

      public static void initBase(int iLevel)
      {
            bPaint_ = false;
            GameLoop.unloadAllAudio(true);
            ConstsMacros.trace_memory("START BASE INIT -- ");
            try
            {
                  DataInputStream is = GameLoop.appGetResourceStream(ResDefines.MAPS_OBJECTS_DATAS);
                  GameObject.loadObjectsDatas(is);
                  ConstsMacros.trace_memory("AFTER LOADOBJECTS LOADING-- ");
                  is.close();
            }
            catch (Exception e)
            {
                  e.printStackTrace();
                  ConstsMacros.trace_dbg("EXCEPTION in loadObjectDatas :  " + e + "\n" + e.getMessage());
            }
            World.init(iLevel);
            ConstsMacros.trace_memory("AFTER WORLD INIT -- ");
            ConstsMacros.preloadSoundsLevel(World.byWorldElement_, World.bWorldDay_, World.bWorldBoss_);
            ConstsMacros.playLevelTheme();
            bLoadingFrame_ = false;
            bPaint_ = true;
      }

      public static void paintBase(javax.microedition.lcdui.Graphics g)
      {
            if (bPaint_)
            {
                  g.setClip(0, 0, ConstsDefines.screen_width, ConstsDefines.screen_height);
                  World.render(g);
            }
      }
}
