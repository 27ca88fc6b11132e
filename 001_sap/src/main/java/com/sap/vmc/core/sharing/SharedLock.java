package com.sap.vmc.core.sharing;

/**
 * Represents a named lock in the shared memory of a SharingDomain.
 */
public abstract class SharedLock {

   /**
    * Creates a SharedLock object. This method is intended for
    * VM specific wrappers only!
    */
   protected SharedLock( SharingDomain domain, String name ) {
      // Only the name is validated. A null domain is stored and would make toString throw
      // NullPointerException.
      if ( name == null ) {
         throw new IllegalArgumentException( "Invalid name: '<null>'" );
      }
      this.domain = domain;
      this.name = name;
   }

   /**
    * Represents the sharing domain for which that lock
    * was created or accessed.
    */
   private SharingDomain domain;

   /**
    * The name of the shared lock.
    */
   private String name;

   /**
    * Tells about the sharing domain which manages that lock.
    *
    * @return The sharing domain to which the lock belongs.
    */
   public SharingDomain getDomain() {
      return domain;
   }

   /**
    * Tells the name, which is identical with the one passed
    * when the lock object was constructed.
    *
    * @return The name of the lock.
    */
   public String getName() {
      return name;
   }

   /**
    * Runs 'r' while holding this lock.
    *
    * @param r 		Runnable instance implementing the "synchronized block".
    */
   public abstract void executeLocked( Runnable r );

   /**
    * Executes exactly as 'executeLocked' does and returns the result computed by 'r'.
    *
    * @return                The result computed by 'r'.
    *
    * @param r 		  Runnable instance implementing the "synchronized block".
    */
   public final Object executeLockedWithResult( RunnableWithResult r ) {
      // r.result is read only after executeLocked has returned. The enclosing class can reach the
      // nested private field directly.
      executeLocked( r );
      return r.result;
   }

   /**
    * Executes exactly as 'executeLocked' does and returns the result computed by 'r'.
    * A checked exception captured by 'r' is rethrown to the caller.
    *
    * @return                The result computed by 'r'.
    *
    * @throws Exception      The checked exception captured by 'r', if any.
    *
    * @param r 		  Runnable instance implementing the "synchronized block".
    */
   public final Object executeLockedWithException( RunnableWithException r ) throws Exception {
      // Checked exceptions are caught inside r so that Runnable.run can stay unchecked. They are
      // rethrown here after executeLocked has returned, while runtime exceptions from r leave
      // through executeLocked instead.
      executeLocked( r );
      if ( r.exception != null ) {
         throw r.exception;
      }
      return r.result;
   }

   /**
    * Runnable which computes a result from its arguments.
    */
   abstract static public class RunnableWithResult
      implements Runnable {

      /**
       * The result computed by this RunnableWithResult.
       */
      private Object result;
      /**
       * The arguments passed to run(Object[]).
       */
      private Object[] arguments;

      /**
       * Creates a RunnableWithResult with null arguments.
       */
      public RunnableWithResult() {
         // Arguments default to null, so run(Object[]) receives null.
         this( null );
      }

      /**
       * Creates a RunnableWithResult with the given arguments.
       */
      public RunnableWithResult( Object[] arguments ) {
         this.arguments = arguments;
      }

      /**
       * Runs 'run(args)' and stores the result.
       * Final to assure that the result is collected.
       */
      public final void run() {
         // Final so that subclasses cannot skip storing the result read by
         // executeLockedWithResult.
         this.result = run( arguments );
      }

      /**
       * The implementing method.
       * @param args 		Object array holding the input parameters.
       */
      public abstract Object run( Object[] args );
   }

   /**
    * Runnable which computes a result from its arguments and may throw
    * a checked exception, which is stored for the caller.
    */
   abstract static public class RunnableWithException
      implements Runnable {

      /**
       * The result computed by this RunnableWithException.
       */
      private Object result;
      /**
       * The arguments passed to run(Object[]).
       */
      private Object[] arguments;
      /**
       * The checked exception thrown by run(Object[]), if any.
       */
      private Exception exception;

      /**
       * Creates a RunnableWithException with null arguments.
       */
      public RunnableWithException() {
         // Arguments default to null, so run(Object[]) receives null.
         this( null );
      }

      /**
       * Creates a RunnableWithException with the given arguments.
       */
      public RunnableWithException( Object[] arguments ) {
         this.arguments = arguments;
      }

      /**
       * Runs 'run(args)' and stores the result. Runtime exceptions are passed on,
       * other exceptions are stored in 'exception'.
       * Final to assure that the exception thrown is collected.
       */
      public final void run() {
         // A RuntimeException passes through unchanged. Any other exception is stored, and result
         // keeps its previous value, which is null on a first run.
         try {
            this.result = run( arguments );
         } catch ( Exception e ) {
            if ( e instanceof RuntimeException ) {
               throw (RuntimeException)e;
            }
            this.exception = e;
         }
      }

      /**
       * The implementing method. This is intended to produce the result or to throw an exception.
       */
      public abstract Object run( Object[] args ) throws Exception;
   }


   /**
    * Make a string for pretty print
    *
    * @return The object converted into a string description
    */
   public String toString() {
      // Yields "com.sap.vmc.core.sharing.SharedLock[<domain full name>/<name>]".
      return new StringBuffer()
         .append( "com.sap.vmc.core.sharing.SharedLock[" )
         .append( getDomain().getFullName() )
         .append( "/" )
         .append( getName() )
         .append( "]" )
         .toString();
   }
}
