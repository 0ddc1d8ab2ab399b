// Stand-in for the json library's WriteMode: the kind of structure being read or written.
package internal;

public enum WriteMode { OBJ, LIST, MAP }
