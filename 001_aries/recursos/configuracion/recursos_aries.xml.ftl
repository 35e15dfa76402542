<?xml version="1.0" encoding="UTF-8"?>
<!-- Literales del framework Aries: cada recurso es el nombre base de un ResourceBundle. -->
<recursos>
	<recurso>recursos.aries</recurso>
</recursos>
