package com.sap.spe.base.util;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.Constants;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
* ClassFinder is used to get a reference onto an instance of the certain interface
* by the name of its implementation class; failures are logged and null is returned.
*/
public final class ClassFinder
{

  private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ClassFinder.class);

  // private constructor prevents instantiation of this class
  private ClassFinder()
  {
  }

  /**
   * Creates a new instance of the given class.
   * @param className the name of the class
   * @return an Object with an instance of the class name.
   */
  public static Object newInstance(String className)
  {
    // Without parameter types, only a public no-argument constructor can be used.
    return newInstance(className, null, null);
  }

  /**
   * Creates a new instance of the given class.
   * @param className the name of the class
   * @param constructorParameters the parameter types of the constructor (can be null)
   * @param constructorParameterValues the values of the constructor (can be null)
   * @return an Object with an instance of the class name.
   */
  public static Object newInstance(String className, 
                                   Class[] constructorParameters,
                                   Object[] constructorParameterValues)
  {
    // Stays null when any caught reflection failure occurs, so callers must check for null instead
    // of expecting an exception.
    Object object = null;

    try
    {
      Class classToInstantiate = Class.forName(className);
      // If either array is null, the other is ignored and the no-argument constructor is used.
      if(constructorParameters == null || constructorParameterValues == null)
      {
        // Class.newInstance passes on whatever the constructor throws without wrapping it, so
        // those exceptions escape the catches below.
        object = classToInstantiate.newInstance();
      }
      else
      {
        // getConstructor finds only public constructors whose parameter types match exactly;
        // otherwise NoSuchMethodException is logged below.
        Constructor itsConstructor = classToInstantiate.getConstructor(constructorParameters);
        object = itsConstructor.newInstance(constructorParameterValues);
      }
    }
    catch(ClassNotFoundException ex)
    {
      Constants.CATEGORY.logThrowable(600, LOCATION, "IPC_BASE", 2,
        "The implementation class \"{0}\" cannot be found",
        new Object[] { className },
        ex);
    }
    catch(InstantiationException ex)
    {
      Constants.CATEGORY.logThrowable(600, LOCATION, "IPC_BASE", 3,
        "The class \"{0}\" cannot be instantiated",
        new Object[] { className },
        ex);
    }
    catch(IllegalAccessException ex)
    {
      Constants.CATEGORY.logThrowable(600, LOCATION, "IPC_BASE", 4,
        "The class \"{0}\" cannot be accessed",
        new Object[] { className },
        ex);
    }
    catch(NoSuchMethodException ex)
    {
      Constants.CATEGORY.logThrowable(600, LOCATION, "IPC_BASE", 5,
        "The constructor for the class \"{0}\" cannot be found",
        new Object[] { className },
        ex);
    }
    catch(InvocationTargetException ex)
    {
      // Exceptions thrown inside the parameterized constructor arrive wrapped here and are logged,
      // not rethrown.
      Constants.CATEGORY.logThrowable(600, LOCATION, "IPC_BASE", 7,
        "InvocationTargetException of the constructor for the class \"{0}\"",
        new Object[] { className },
        ex);
    }
      
    return object;
  }
}
