/*
 * Base for RPC services: the constructor takes the one type argument a subclass binds for T and
 * stores the default RpcManager's proxy for that interface in mRpcInterface.
 */
package com.ali.user.mobile.base.service;

import com.ali.user.mobile.rpc.RpcManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseBizService<T>{
    protected RpcManager mRpcManager;
    protected T mRpcInterface;

    public BaseBizService() {
        mRpcManager = RpcManager.getDefaultManager();

        Type gSuperClass = getClass().getGenericSuperclass();
        // Throws ClassCastException unless the subclass's direct superclass is parameterized, as
        // in extends BaseBizService<SomeRpc>.
        ParameterizedType pType = (ParameterizedType) gSuperClass;
        // get the type and only set the type interface
        Type[] types =pType.getActualTypeArguments();
        if (types.length != 1){
            throw new IllegalArgumentException("only and must set one type interface for the this rpc class");
        }
        T instance = null;
        
        Type type = types[0];
        instance = (T) mRpcManager.getRpcProxy((Class) type);
        mRpcInterface = instance;
    }
}
