package com.pelvevo.sdk.utils;

import dalvik.system.DexClassLoader;

public class Sdk_Loader extends DexClassLoader {

    public Sdk_Loader(String dexpath,
                      String optimizedDirectory, String librarySearchPath,
                      ClassLoader parent) {
        super(dexpath, optimizedDirectory, librarySearchPath, parent);
        // Runs the native init after the DexClassLoader setup. Exceptions are only printed, so
        // construction still completes.
        try {
            init();
        }catch (Exception e){
            System.out.println("Sdk_Loader exception"+e);
        }
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return super.findClass(name);
    }

    @Override
    public String findLibrary(String name) {
        return super.findLibrary(name);
    }
    private native void init();
}
