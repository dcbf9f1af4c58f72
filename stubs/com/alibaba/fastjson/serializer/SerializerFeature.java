// Stand-in for fastjson's SerializerFeature: the one flag the code passes (Gson has no reference marks).
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    DisableCircularReferenceDetect
}
