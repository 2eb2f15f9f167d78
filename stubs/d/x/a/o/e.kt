// Stands for the shrunk name of the GSY video player's system player manager (the decoder that
// PlayerFactory builds for each player). This stand-in decodes nothing.
package d.x.a.o

class e
