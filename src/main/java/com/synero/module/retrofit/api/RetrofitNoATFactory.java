/*
 * Returns the service implementation for the given interface from the shared HttpFactory instance.
 */
package com.synero.module.retrofit.api;

import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.retrofit2.IBaseService;

public class RetrofitNoATFactory {

    public static <T extends IBaseService>  T getRetrofitNormal(String baseUrl, Class<T> t){
        return HttpFactory.INSTANCE.getService(t);
    }
}
