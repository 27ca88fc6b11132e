package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSessionClient;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.user.UserFunctionUtil;
import com.sap.sxe.configuration.engine_settings;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates command objects by class. When the engine settings map the command's simple name to
 * another class, that class is created instead.
 * <p>
 * The command class and the return class are taken from the arguments of getCommand; the type
 * argument of the factory only names what the caller asks for (the command or its result).
 */
public class ConfigSessionCommandFactory<T> {

    private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSessionCommandFactory.class);

    @SuppressWarnings("unchecked")
    public <C, R> C getCommand(IConfigSession configSession, ConfigSessionManager theConfigSessionManager,Class<C> commandClass, Class<R> returnClass) throws IpcCommandException {
        C command=null;

        // check , if an implementation of command exists
        final Class<? extends C> extendedClassImpl = getMappedClass(commandClass,configSession);
        // Reached only if the mapped-class lookup yields null. The requested class is then created
        // directly and its executeCommand return type is not checked.
        if (null == extendedClassImpl) {
              return getCommandInstance(commandClass,theConfigSessionManager);
        }

        command = getCommandInstance(extendedClassImpl,theConfigSessionManager);
        // Needed because getExternalClass casts without checking, so generics do not stop a loaded
        // class that is unrelated to commandClass from arriving here.
        if(commandClass.isInstance(command)){
            if(checkIfReturnTypeIsValid(command,returnClass)){
                return command;
            }
        }
        else{
            throw new IpcCommandException(extendedClassImpl+" is not a sub-class of "+commandClass);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <C, R> boolean checkIfReturnTypeIsValid(C command, Class<R> returnClass)throws IpcCommandException{
          // getMethods also returns inherited public methods. Every public executeCommand overload
          // must return exactly returnClass; a subtype fails, because the comparison uses equals.
          Method[] allMethods=command.getClass().getMethods();
          for (Method method : allMethods) {
              if(method.getName().equals("executeCommand")){
                  Class returnType=  method.getReturnType();
                  if(!returnType.equals(returnClass)){
                      throw new IpcCommandException(method+" should return a value of type "+returnClass);
                  }
              }
        }
          return true;
  }


    private <C> C getCommandInstance (Class<? extends C> extendedClassImpl,ConfigSessionManager theConfigSessionManager)throws IpcCommandException{
        try {
            // Commands need a public constructor taking exactly one ConfigSessionManager.
            // getConstructor does not find non-public constructors.
            Constructor<? extends C> cons = extendedClassImpl.getConstructor(ConfigSessionManager.class);
            return cons.newInstance(theConfigSessionManager);
        } catch (InstantiationException e) {
            throw new IpcCommandException(extendedClassImpl + " can not be instantiated.", e);
        } catch (IllegalAccessException e) {
            throw new IpcCommandException(extendedClassImpl + " can not be instantiated.", e);
        } catch (SecurityException e) {
           throw new IpcCommandException(extendedClassImpl + " can not be instantiated.", e);
        } catch (NoSuchMethodException e) {
           throw new IpcCommandException(extendedClassImpl + " can not be instantiated.", e);
        } catch (IllegalArgumentException e) {
           throw new IpcCommandException(extendedClassImpl + " can not be instantiated.", e);
        } catch (InvocationTargetException e) {
            throw new IpcCommandException(extendedClassImpl + " can not be instantiated.", e);
        }

    }
    /**
     * Get the class mapped to the given command class
     * @param originalClass
     * @param configSession
     * @return concreteClass
     * @throws IpcCommandException
     */
    private <C> Class<? extends C> getMappedClass(Class<C> originalClass, IConfigSessionClient configSession) throws IpcCommandException {
        Class<? extends C> concreteClass = null;
        // The lookup is keyed by simple name only. Command classes with the same simple name in
        // different packages share one mapping.
        String mappedClassName = engine_settings.getMappedCommand(originalClass.getSimpleName());
        if(ConfigSessionCommandFactory.logging.beDebug()) {
            ConfigSessionCommandFactory.logging.debugT(engine_settings.getLogSettingsAsString());
        }
        // A null or empty mapped name means no override, and the original class is used.
        if (!DataUtil.isNullorEmpty(mappedClassName)) {
            try {
                concreteClass =  getExternalClass(configSession, mappedClassName);
            } catch (IpcCommandException e) {
                // A failed load of the mapped class is logged as an error and not propagated; the
                // original class is used instead.
                ConfigSessionCommandFactory.logging.errorT("Caught while getting mapped class in ConfigSessionCommandFactory::"+e.getMessage());
                //if the mapped class is not found, we return to original setting
                concreteClass = originalClass;
            }
            return concreteClass;
        }
        else{
            return originalClass;
        }
    }


    /**  Loads the customer class by name or through the user exit loader
     * @param configSession whose SSC API is to be invoked
     * @param implName
     * @return  Class loaded from the customer class name
     * @throws IpcCommandException
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public final <C> Class<? extends C> getExternalClass(IConfigSessionClient configSession, String implName)throws IpcCommandException{
       Class commandClass=null;
       try{

            // This setting decides where the class comes from. When it is false, Class.forName
            // loads and initializes the class. When it is true, the user exit loader is used, with
            // the group id taken from the session.
            boolean	loadExitsFromDb=engine_settings.isLoadExitsFromDbEnabled();

            if(loadExitsFromDb==false)
            {
                commandClass= Class.forName(implName);
            }
            else
            {
                String userExitGroupId=UserFunctionUtil.getUserExitGroupId(configSession);
                commandClass=UserExitLoaderFactory.getUserExitLoader().loadUserExitClass(implName,userExitGroupId);
            }

        }
        catch(final ClassNotFoundException classNotFound){
            throw new IpcCommandException("Could not find customer class "+implName);
        }
        catch(final ClassCastException classCast){
         throw new IpcCommandException("Customer class: "+implName+" does not extend required type/command class");
        }

      // Returned without checking that it is a subtype of the command class. getCommand does that check with
      // isInstance.
      return commandClass;
    }

}
