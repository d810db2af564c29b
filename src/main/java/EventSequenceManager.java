/**
 * Plays the selected EventSequenceData sequence one event at a time through Messenger, sharing the
 * cursors of EventSequenceData as its state. startSequence selects a sequence in the already
 * selected group and arms its first event; an event whose awaited value is -1 is launched at once,
 * otherwise handleEvent launches it when the awaited event arrives. Launching posts the internal
 * event 1000 with the event's timing; when 1000 comes back, the event's value goes to the linked
 * object and the cursor advances, until the sequence runs out and 1001 is posted to that object.
 */
public final class EventSequenceManager
{
   public static boolean                  bRunning_                     = false;
   public static boolean                  bAwaitingEvent_               = false;
   
   protected static CrashGameObject             rLinkedObject_;
      
   // -------------------------------------------------------------------------
   public static void update( long currentFrameDuration )
   {
   }
   // -------------------------------------------------------------------------
   public static CrashGameObject getLauncher()
   {
	   return ( rLinkedObject_ );
   }
   
   // -------------------------------------------------------------------------
   public static void handleEvent( short event )
   {
      // Matching happens only while armed, and launchEvent clears bAwaitingEvent_, so a repeated
      // awaited event launches at most once per step.
      if ( bRunning_ && bAwaitingEvent_ && ( event != -1 ) )
      {
         if ( ( ( EventSequenceData.getAwaitedEvent() ) == event ) )
         {
            launchEvent();
         }
      }

      switch ( event )
      {
         // Internal sequence launcher event.
         case 1000 :
         {
            if ( bRunning_ )
            {
               // The value is read before goToNextEvent moves on; afterwards getLastEventParameter
               // reads this same event's parameters through the previous index.
               short eventToSend = EventSequenceData.getEvent();
               if ( eventToSend != -1 )
               {
                  Messenger.addEvent( eventToSend, 0, rLinkedObject_ );
               }
               // Launch next event (or not :).
               if ( EventSequenceData.goToNextEvent() )
               {
                  launchNextEvent();
               }
               else
               {
                  endSequence();
               }
            }
            break;
         }
         
      }
   }
   
   // -------------------------------------------------------------------------
   public static void startSequence( int sequenceIndex, CrashGameObject linkedObject )
   {
      // Works inside the group chosen earlier with EventSequenceData.selectGroup.
      EventSequenceData.selectSequence( sequenceIndex );
      
      bRunning_ = true;
      rLinkedObject_ = linkedObject;
      
      launchNextEvent();
   }
   
   // -------------------------------------------------------------------------
   public static short getLastEventParameter( int parameterIndex )
   {
      return ( EventSequenceData.getParameter(parameterIndex) );
   }
   // -------------------------------------------------------------------------
   protected static void launchEvent()
   {
      bAwaitingEvent_ = false;
      Messenger.addEvent( (short) 1000, EventSequenceData.getTiming() );
   }
   // -------------------------------------------------------------------------
   protected static void launchNextEvent()
   {      
      bAwaitingEvent_ = true;
      if ( EventSequenceData.getAwaitedEvent() == -1 )
      {
         launchEvent();
      }
   }
   
   // -------------------------------------------------------------------------
   public static void endSequence()
   {
      bRunning_ = false;
      // With a null linked object the sequence still stops, but no 1001 is posted.
      if ( rLinkedObject_ != null )
      {
         Messenger.addEvent( (short) 1001, 500, rLinkedObject_ );
      }
   }

   public static void forceEndSequence()
   {
      // endSequence clears bRunning_, so repeated calls post at most one 1001.
      if ( bRunning_ )
      {
         // Remove the sequence launcher.
         Messenger.removeNextOccurrenceOfEvent( (short) 1000 );
         endSequence();
      }
   }
}
