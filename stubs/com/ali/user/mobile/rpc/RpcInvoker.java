// Stand-in for the sign-in SDK's RPC invoker (com.ali.user.mobile.rpc.RpcInvoker), which the RPC
// settings hand to the handler they choose; the sign-in service's user gateway is not rebuilt.
package com.ali.user.mobile.rpc;

public class RpcInvoker {
}
